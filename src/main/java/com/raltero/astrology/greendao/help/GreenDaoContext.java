/*
 * Context wrapper that sends every database name to one folder on external storage. The database
 * path override picks the file, and both openOrCreateDatabase overloads open that file directly. A
 * database helper given this context therefore stores its data outside the app's private folder.
 */
package com.raltero.astrology.greendao.help;

import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.raltero.astrology.util.GlobalCtxHelper;

import java.io.File;

/**
 * Application context whose databases live on external storage under Astrology/database, so the
 * data outlives a reinstall. Used by DbHelper once storage permission is granted.
 */
public class GreenDaoContext extends ContextWrapper {

    public GreenDaoContext() {
        // Wraps GlobalCtxHelper's context, so it holds no screen.
        super(GlobalCtxHelper.getContext());
    }

    @Override
    public File getDatabasePath(String name) {
        // Example: name "astrology.db" resolves to <external
        // root>/Astrology/database/astrology.db.
        File dir = new File(Environment.getExternalStorageDirectory(), "Astrology" + File.separator + "database");
        if (!dir.exists()) {
            // The mkdirs result is not checked, so if the folder cannot be made the path is still
            // returned and the open call fails.
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Both overloads resolve the name through getDatabasePath, and the mode argument is not
        // used.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
