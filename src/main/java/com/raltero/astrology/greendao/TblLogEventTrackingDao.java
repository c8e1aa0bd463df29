/*
 * Maps TblLogEventTracking objects to rows of TBL_LOG_EVENT_TRACKING, keyed by a Long row id that
 * SQLite assigns on insert. createTable and dropTable issue the DDL. The two bindValues overloads
 * copy entity fields into statement parameters, and readKey and the readEntity methods rebuild
 * fields from cursor columns. Column positions must agree everywhere: Properties ordinal n is
 * cursor column offset + n and statement parameter n + 1. Adding, removing or reordering a column
 * therefore means changing Properties, the CREATE statement, both binders and both readers
 * together.
 */
package com.raltero.astrology.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raltero.astrology.model.TblLogEventTracking;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TblLogEventTrackingDao extends AbstractDao<TblLogEventTracking, Long> {

    public static final String TABLENAME = "TBL_LOG_EVENT_TRACKING";

    /**
     * Properties of entity TblLogEventTracking.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks __id as the primary key; the field name keeps its underscores while
         * the column is named _id.
         */
        public final static Property __id = new Property(0, Long.class, "__id", true, "_id");
        public final static Property AstrologerUserId = new Property(1, String.class, "astrologerUserId", false, "ASTROLOGER_USER_ID");
        public final static Property ConsultingUserId = new Property(2, String.class, "consultingUserId", false, "CONSULTING_USER_ID");
        /**
         * eventId and triggerTime use primitive types and map to NOT NULL columns, so every row
         * carries them; the other properties are boxed or String and may be null.
         */
        public final static Property EventId = new Property(3, int.class, "eventId", false, "EVENT_ID");
        public final static Property TriggerTime = new Property(4, long.class, "triggerTime", false, "TRIGGER_TIME");
        public final static Property AstrologyType = new Property(5, Integer.class, "astrologyType", false, "ASTROLOGY_TYPE");
        public final static Property SerialNo = new Property(6, String.class, "serialNo", false, "SERIAL_NO");
        public final static Property TriggerUserId = new Property(7, String.class, "triggerUserId", false, "TRIGGER_USER_ID");
        public final static Property ExtraData = new Property(8, String.class, "extraData", false, "EXTRA_DATA");
    };


    public TblLogEventTrackingDao(DaoConfig config) {
        super(config);
    }
    
    public TblLogEventTrackingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is; with false, a second call
        // fails because the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows; the trailing comments
        // give each column's property ordinal.
        db.execSQL("CREATE TABLE " + constraint + "\"TBL_LOG_EVENT_TRACKING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: __id
                "\"ASTROLOGER_USER_ID\" TEXT," + // 1: astrologerUserId
                "\"CONSULTING_USER_ID\" TEXT," + // 2: consultingUserId
                "\"EVENT_ID\" INTEGER NOT NULL ," + // 3: eventId
                "\"TRIGGER_TIME\" INTEGER NOT NULL ," + // 4: triggerTime
                "\"ASTROLOGY_TYPE\" INTEGER," + // 5: astrologyType
                "\"SERIAL_NO\" TEXT," + // 6: serialNo
                "\"TRIGGER_USER_ID\" TEXT," + // 7: triggerUserId
                "\"EXTRA_DATA\" TEXT);"); // 8: extraData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TBL_LOG_EVENT_TRACKING\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TblLogEventTracking entity) {
        // Needed because a statement is reused across entities and null fields below are skipped
        // rather than bound; without clearing, a previous entity's value would stay at that index
        // instead of NULL.
        stmt.clearBindings();
 
        Long __id = entity.get__id();
        // An entity with a null id leaves parameter 1 unbound, so the insert stores NULL into the
        // INTEGER PRIMARY KEY and SQLite picks the next id.
        if (__id != null) {
            stmt.bindLong(1, __id);
        }
 
        String astrologerUserId = entity.getAstrologerUserId();
        if (astrologerUserId != null) {
            stmt.bindString(2, astrologerUserId);
        }
 
        String consultingUserId = entity.getConsultingUserId();
        if (consultingUserId != null) {
            stmt.bindString(3, consultingUserId);
        }
        // Primitive fields are bound every time, matching their NOT NULL columns; eventId is
        // widened from int to long.
        stmt.bindLong(4, entity.getEventId());
        stmt.bindLong(5, entity.getTriggerTime());
 
        Integer astrologyType = entity.getAstrologyType();
        if (astrologyType != null) {
            // The Integer is unboxed and widened to long for binding.
            stmt.bindLong(6, astrologyType);
        }
 
        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(7, serialNo);
        }
 
        String triggerUserId = entity.getTriggerUserId();
        if (triggerUserId != null) {
            stmt.bindString(8, triggerUserId);
        }
 
        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(9, extraData);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TblLogEventTracking entity) {
        // Makes the same bindings as the DatabaseStatement overload, for a plain SQLiteStatement;
        // the two must change together.
        stmt.clearBindings();
 
        Long __id = entity.get__id();
        if (__id != null) {
            stmt.bindLong(1, __id);
        }
 
        String astrologerUserId = entity.getAstrologerUserId();
        if (astrologerUserId != null) {
            stmt.bindString(2, astrologerUserId);
        }
 
        String consultingUserId = entity.getConsultingUserId();
        if (consultingUserId != null) {
            stmt.bindString(3, consultingUserId);
        }
        stmt.bindLong(4, entity.getEventId());
        stmt.bindLong(5, entity.getTriggerTime());
 
        Integer astrologyType = entity.getAstrologyType();
        if (astrologyType != null) {
            stmt.bindLong(6, astrologyType);
        }
 
        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(7, serialNo);
        }
 
        String triggerUserId = entity.getTriggerUserId();
        if (triggerUserId != null) {
            stmt.bindString(8, triggerUserId);
        }
 
        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(9, extraData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns start later in the row, as in
        // a joined query; the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TblLogEventTracking readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first so that it becomes a Java null; eventId
        // and triggerTime are read directly because their columns are NOT NULL.
        TblLogEventTracking entity = new TblLogEventTracking( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // __id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // astrologerUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // consultingUserId
            cursor.getInt(offset + 3), // eventId
            cursor.getLong(offset + 4), // triggerTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // astrologyType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // serialNo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // triggerUserId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // extraData
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TblLogEventTracking entity, int offset) {
        // Overwrites every field of an existing instance from the row, including the id.
        entity.set__id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAstrologerUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConsultingUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventId(cursor.getInt(offset + 3));
        entity.setTriggerTime(cursor.getLong(offset + 4));
        entity.setAstrologyType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSerialNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTriggerUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtraData(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    public final Long updateKeyAfterInsert(TblLogEventTracking entity, long rowId) {
        // The rowId from the insert becomes the entity's key; for example, an insert that SQLite
        // gives row id 7 leaves get__id() returning 7.
        entity.set__id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TblLogEventTracking entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get__id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TblLogEventTracking entity) {
        // Returns true once an id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.get__id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows updates and refreshes of entities of this type.
        return true;
    }
    
}
