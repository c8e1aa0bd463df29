/*
 * Holds one session over the database. It clones the shared DAO config for the tracking table,
 * gives the clone an identity scope of the requested type, and builds and registers the DAO that
 * callers get from getTblLogEventTrackingDao.
 */
package com.raltero.astrology.greendao;

import com.raltero.astrology.model.TblLogEventTracking;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig tblLogEventTrackingConfig;

    public final TblLogEventTrackingDao tblLogEventTrackingDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        
        // Cloning keeps each session's identity scope separate from other sessions built from the
        // same map.
        tblLogEventTrackingConfig = daoConfigMap.get(TblLogEventTrackingDao.class).clone();
        tblLogEventTrackingConfig.initIdentityScope(type);
        
        tblLogEventTrackingDao = new TblLogEventTrackingDao(tblLogEventTrackingConfig, this);
        registerDao(TblLogEventTracking.class, tblLogEventTrackingDao);
    }
    
    public void clear() {
        // Drops cached entity instances only; table rows are untouched.
        tblLogEventTrackingConfig.clearIdentityScope();
    }

    public TblLogEventTrackingDao getTblLogEventTrackingDao() {
        return tblLogEventTrackingDao;
    }

}
