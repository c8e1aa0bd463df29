/* Stand-in for GreenDaoUpgradeHelper's MigrationHelper (not served here): keeps the rows of the given DAO tables across a schema upgrade (copy to temp tables, drop/recreate all tables, copy the common columns back). */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public final class MigrationHelper {

    public static boolean DEBUG = false;
    private static final String TAG = "MigrationHelper";

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    /** Without a listener each DAO's own static dropTable/createTable is used. */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            tables.add(table);
            db.execSQL("DROP TABLE IF EXISTS " + quote(table + "_TEMP"));
            if (tableExists(db, table)) {
                db.execSQL("CREATE TEMPORARY TABLE " + quote(table + "_TEMP") + " AS SELECT * FROM " + quote(table));
            }
        }

        if (listener != null) {
            listener.onDropAllTables(db, true);
            listener.onCreateAllTables(db, false);
        } else {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                try {
                    daoClass.getMethod("dropTable", Database.class, boolean.class).invoke(null, db, true);
                    daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(daoClass.getName() + " has no static dropTable/createTable", e);
                }
            }
        }

        for (String table : tables) {
            String temp = table + "_TEMP";
            if (!tableExists(db, temp)) continue;
            List<String> oldColumns = new ArrayList<>();
            for (String[] column : columns(db, temp)) oldColumns.add(column[0]);
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            List<Object> defaults = new ArrayList<>();
            for (String[] column : columns(db, table)) {
                boolean kept = oldColumns.contains(column[0]);
                // A new NOT NULL column without default gets 0 or "" so the old rows still fit.
                boolean filled = !kept && "1".equals(column[2]) && column[3] == null;
                if (!kept && !filled) continue;
                if (into.length() > 0) {
                    into.append(',');
                    select.append(',');
                }
                into.append(quote(column[0]));
                if (kept) {
                    select.append(quote(column[0]));
                } else {
                    select.append('?');
                    String type = column[1].toUpperCase();
                    defaults.add(type.contains("INT") || type.contains("REAL") || type.contains("BOOL") ? (Object) 0 : "");
                }
            }
            if (into.length() > 0) {
                db.execSQL("INSERT INTO " + quote(table) + " (" + into + ") SELECT " + select + " FROM " + quote(temp), defaults.toArray());
            }
            db.execSQL("DROP TABLE " + quote(temp));
            if (DEBUG) Log.d(TAG, "migrated " + table + " columns: " + into);
        }
    }

    private static String quote(String name) {
        return "`" + name + "`";
    }

    private static boolean tableExists(Database db, String name) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM (SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?"
                + " UNION ALL SELECT name FROM sqlite_temp_master WHERE type = 'table' AND name = ?)", new String[]{name, name});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    /** Each entry: name, type, notnull ("0"/"1"), default value (null if none). */
    private static List<String[]> columns(Database db, String table) {
        List<String[]> result = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            while (c.moveToNext()) {
                result.add(new String[]{c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("type")),
                        c.getString(c.getColumnIndex("notnull")), c.getString(c.getColumnIndex("dflt_value"))});
            }
        } finally {
            c.close();
        }
        return result;
    }
}
