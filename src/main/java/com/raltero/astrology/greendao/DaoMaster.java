/*
 * Entry point to a greenDAO schema at version 5 with a single table, the one handled by
 * TblLogEventTrackingDao. The constructor registers that DAO class so newSession can build a
 * DaoSession from the resulting config map. createAllTables and dropAllTables forward to the DAO's
 * static table methods. OpenHelper creates the tables when the database is first made, and
 * DevOpenHelper handles a version change by dropping and recreating every table, which discards
 * stored rows. newDevSession chains these steps: it opens a DevOpenHelper, gets a writable
 * database, wraps it and starts a session.
 */
package com.raltero.astrology.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes the helper call onUpgrade on devices that hold an older database;
     * with DevOpenHelper that wipes the table.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        TblLogEventTrackingDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        TblLogEventTrackingDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false is fine because onCreate runs on a new database or, from onUpgrade,
            // right after the drop, so no table exists yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing true means a missing table does not make the drop fail.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Without this registration, DaoSession's lookup of the config would return null and its
        // clone call would throw.
        registerDaoClass(TblLogEventTrackingDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }



    public static DaoSession newDevSession(Context context, String name) {

        OpenHelper openHelper = new DevOpenHelper(context, name);
        Database database = openHelper.getWritableDb();

        return new DaoMaster(database).newSession();
    }

}
