/*
 * Supplies the open helper DbHelper uses to reach the database. When the schema version changes,
 * MigrationHelper migrates the table of TblLogEventTrackingDao. The listener hands
 * MigrationHelper's create and drop requests to DaoMaster's generated methods, which cover every
 * table.
 */
package com.raltero.astrology.greendao.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.raltero.astrology.greendao.DaoMaster;
import com.raltero.astrology.greendao.TblLogEventTrackingDao;

import org.greenrobot.greendao.database.Database;

public class MyOpenHelper extends DaoMaster.OpenHelper {


    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 通过 MigrationHelper 迁移表结构，保留旧表数据
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }
            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, TblLogEventTrackingDao.class);
    }
}
