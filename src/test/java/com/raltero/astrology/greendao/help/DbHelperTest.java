/*
 * Checks DbHelper's storage in one test whose three stages share one database file. A row survives
 * closing and reopening. A hand-built table one schema version back keeps its rows through the
 * upgrade reopenDatabase runs. Reopening with true moves the database to external storage.
 */
package com.raltero.astrology.greendao.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.raltero.astrology.greendao.DaoMaster;
import com.raltero.astrology.greendao.TblLogEventTrackingDao;
import com.raltero.astrology.model.TblLogEventTracking;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * Fills the two columns the old table declares NOT NULL, plus a serial number; trigger time is
     * fixed at 1000.
     */
    static TblLogEventTracking event(int eventId) {
        TblLogEventTracking row = new TblLogEventTracking();
        row.setEventId(eventId);
        row.setTriggerTime(1000L);
        row.setSerialNo("1");
        return row;
    }

    @Test
    public void rowsOutliveReopeningAndSchemaUpgrades() {
        // MyApp.onCreate has opened the database; a row saved there is still there after a reopen.
        DbHelper.getDaoSession().getTblLogEventTrackingDao().insert(event(2001));
        // The open database is closed before reopenDatabase opens the file again.
        DbHelper.getDaoSession().getDatabase().close();
        DbHelper.reopenDatabase(false);
        // get(0) relies on this being the only row in the fresh database.
        assertEquals(2001, DbHelper.getDaoSession().getTblLogEventTrackingDao().loadAll().get(0).getEventId());

        // A database from an older schema, whose table lacks EXTRA_DATA, keeps its rows on upgrade.
        Context app = RuntimeEnvironment.getApplication();
        DbHelper.getDaoSession().getDatabase().close();
        // Deleting the file leaves the hand-built table as the only content.
        app.deleteDatabase("record-db");
        SQLiteDatabase old = app.openOrCreateDatabase("record-db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE TBL_LOG_EVENT_TRACKING (_id INTEGER PRIMARY KEY AUTOINCREMENT, ASTROLOGER_USER_ID TEXT,"
                + " CONSULTING_USER_ID TEXT, EVENT_ID INTEGER NOT NULL, TRIGGER_TIME INTEGER NOT NULL, ASTROLOGY_TYPE INTEGER,"
                + " SERIAL_NO TEXT, TRIGGER_USER_ID TEXT)");
        old.execSQL("INSERT INTO TBL_LOG_EVENT_TRACKING (ASTROLOGER_USER_ID, EVENT_ID, TRIGGER_TIME) VALUES (?, ?, ?)",
                new Object[]{"astro-1", 1024, 5000L});
        // One version below the current schema, so reopening must upgrade it.
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();
        DbHelper.reopenDatabase(false);
        TblLogEventTrackingDao dao = DbHelper.getDaoSession().getTblLogEventTrackingDao();
        TblLogEventTracking kept = dao.loadAll().get(0);
        assertEquals(1024, kept.getEventId());
        assertEquals("astro-1", kept.getAstrologerUserId());
        // The upgrade adds EXTRA_DATA, and migrated rows hold null there.
        assertNull(kept.getExtraData());
        dao.insert(event(2002));
        // The migrated row plus the one just inserted.
        assertEquals(2, dao.count());

        // With storage permission the database lives on external storage.
        DbHelper.reopenDatabase(true);
        DbHelper.getDaoSession().getTblLogEventTrackingDao().insert(event(2000));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Astrology/database/record-db").isFile());
        // 1, not 3: the external file is a new database, so the earlier rows stay behind in the
        // internal one.
        assertEquals(1, DbHelper.getDaoSession().getTblLogEventTrackingDao().count());
    }
}
