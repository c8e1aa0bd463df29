/*
 * Opens the greenDAO database named "record-db" and keeps one DaoSession in a static field that
 * other code reads through getDaoSession. On Android 6.0 and later, init(Context) first requests
 * the two storage permissions, then opens the database with GreenDaoContext when they are granted
 * or with the application Context when they are denied. Below 6.0, or through init(), it always
 * opens with the application Context. Each open replaces the shared session, so a DaoSession
 * fetched earlier still refers to the previous database.
 */
package com.raltero.astrology.greendao.help;

import android.content.Context;
import android.os.Build;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.raltero.astrology.greendao.DaoMaster;
import com.raltero.astrology.greendao.DaoSession;
import com.raltero.astrology.permission.Acp;
import com.raltero.astrology.permission.AcpListener;
import com.raltero.astrology.permission.AcpOptions;
import com.raltero.astrology.util.GlobalCtxHelper;

import java.util.List;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.query.QueryBuilder;

public class DbHelper {
    /**
     * Null until openDatabase has run once; getDaoSession hands back whatever is stored here.
     */
    public static DaoSession daoSession;

    public static void reopenDatabase(boolean isUseExternalStorage) {
        openDatabase(isUseExternalStorage);
    }


    public static void setSqlLogging(boolean enable) {
        MigrationHelper.DEBUG = enable;
        QueryBuilder.LOG_SQL = enable;    //SQL 语句
        QueryBuilder.LOG_VALUES = enable; //SQL 参数
    }

    // 打开数据库：有存储权限时使用 GreenDaoContext，否则使用应用 Context
    public static void openDatabase(boolean isUseExternalStorage) {
        // Every open switches off migration, SQL and SQL-parameter logging, whatever was set
        // before.
        setSqlLogging(false);

        Context context = isUseExternalStorage ? new GreenDaoContext() : GlobalCtxHelper.getContext();
        DatabaseOpenHelper helper = new MyOpenHelper(context, "record-db", null);


        // getWritableDb creates the schema or runs MyOpenHelper.onUpgrade when needed, before any
        // session exists.
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());

        daoSession = daoMaster.newSession();
        // Empties the new session's identity-scope cache, so no entity objects are carried into
        // it.
        daoSession.clear();
    }


    public static DaoSession getDaoSession(){return daoSession;}


    public static void init() {
        openDatabase(false);
    }

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Acp.getInstance(context).request(new AcpOptions.Builder()
                    .setPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .build(), new AcpListener() {
                @Override
                public void onGranted() {
                    reopenDatabase(true);
                }

                @Override
                public void onDenied(List<String> permissions) {
                    reopenDatabase(false);
                }
            });
        } else {
            openDatabase(false);
        }
    }

}
