package com.raltero.astrology.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储管理器，用于管理设备存储的文件或目录
 */
public class StorageManager {

    public final static String logTag = "StorageManager";

    /**
     * volatile is what makes the double-checked locking in initialize publish a fully built
     * instance.
     */
    public static volatile StorageManager instance = null;

    // 外部存储器是否可用
    public boolean externalReadable, externalWritable;

    public Context context;


    /*
     * The default constructor
     */
    public StorageManager(Context context) {
        this.context = context;
    }

    /**
     * 该方法必须先调用指定的上下文后，再使用
     */
    public static StorageManager getInstance() {
        // Returns null until initialize has run.
        return instance;
    }


    /**
     * 使用指定的上下文，初始化一个特定的实例
     */
    public static StorageManager initialize(Context context) {
        if (instance == null) {
            synchronized (StorageManager.class) {
                if (instance == null) {
                    // Keeps the application context so the singleton does not hold on to the
                    // caller's context, such as an activity.
                    instance = new StorageManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * test if the specified directory name is valid.
     */
    public static boolean isValidDirectoryName(String dirName) {
        return (dirName != null && !TextUtils.isEmpty(dirName));
    }


    /**
     * test if the specified file name is valid
     */
    public static boolean isValidFileName(String fileName) {
        return (fileName != null && !TextUtils.isEmpty(fileName));
    }


    /**
     * 清除指定的目录文件及可能包含在目录中的子目录文件
     *
     * @param dir           要清除的路径
     * @param allowedToKill 是否允许杀死自己本身
     */
    public static void purgeDir(File dir, boolean allowedToKill) {
        // check the basic requirements
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            // A null path, a missing path or a path that is not a directory does nothing.
            return;
        }

        Log.i(logTag, "purging dictionary <" + dir.getAbsolutePath() + "> ..");

        // purge all files and sub dirs
        File[] subItems = dir.listFiles();
        if (subItems != null) {
            // Subdirectories are purged recursively and then removed. Delete failures are logged
            // and the loop keeps going, so a purge can leave items behind.
            for (File subItem : subItems) {

                // 删除文件
                if (subItem.isFile()) {
                    if (!subItem.delete()) {
                        Log.w(logTag, "delete file <" + subItem.getName() + "> failed");
                    }
                } else {
                    // 递归清除
                    purgeDir(subItem, true);
                }
            }
        }

        // 确定是否删除自己本身
        if (allowedToKill) {
            // The result is ignored, and the delete fails if anything inside could not be removed.
            dir.delete();
        }
    }


    /*
     * Refresh the status of external storage
     */
    public final void refreshExternalState() {
        // The state is read afresh on every call; the flags only hold the last result.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalReadable = true;
            externalWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalReadable = true;
            externalWritable = false;
        } else {
            // We can neither read nor write to it
            externalReadable = false;
            externalWritable = false;
        }
    }


    /**
     * 拷贝文件
     *
     * @param source         要拷贝的来源文件
     * @param dest           要拷贝到的目标文件
     * @param checkInterrupt 是否要检测中断
     * @throws IOException          IO异常，可能抛出来自文件读写的异常
     * @throws InterruptedException 中断异常
     */
    public void copyFile(File source, File dest, boolean checkInterrupt) throws IOException, InterruptedException {
        // checks the source and dest
        if (source == null || !source.exists() || !source.isFile() || dest == null || dest.isDirectory()) {
            // dest may be missing or a file, but not a directory. Otherwise the copy is skipped
            // without any error.
            return;
        }

        FileInputStream sourceIn = null;
        FileOutputStream sourceOut = null;
        byte[] buf = null;
        int len = 0;

        try {
            buf = new byte[1024 * 4];
            sourceIn = new FileInputStream(source);
            // Opening dest truncates its existing content.
            sourceOut = new FileOutputStream(dest);

            // read from the input and write to the output
            while ((len = sourceIn.read(buf)) > 0) {

                // if should check interrupt
                if (checkInterrupt && Thread.interrupted()) {
                    // The check runs once per 4 KB chunk. Thread.interrupted clears the flag, and
                    // dest keeps whatever was written so far.
                    throw new InterruptedException();
                }

                // write to the output
                sourceOut.write(buf, 0, len);
            }
        } finally {
            // closing file stream
            if (sourceIn != null) {
                try {
                    sourceIn.close();
                } catch (Exception e) {
                    // ignored
                }
            }

            // closing file stream
            if (sourceOut != null) {
                try {
                    sourceOut.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }


    /**
     * 创建应用程序外部目录
     *
     * @param dirName 要创建的目录名称
     * @param create  是否创建目录文件，如果为false，则查询返回
     * @return 返回指定的文件，如果指定的文件不存在，并且前面<code>create</code>为false，则不创建文件，如果该文件不存在，返回null
     */
    public File getApplicationExternalDir(String dirName, boolean create) {
        return this.createFile(0, context.getExternalFilesDir(null), new String[0], 0, dirName, create);
    }


    /**
     * 创建应用程序外部文件
     *
     * @param extraDirs 指定的允许创建子目录
     * @param fileName  要创建文件的名称
     * @param create    是否创建文件，如果为false，则只查询返回
     * @return 返回指定的文件，如果指定的文件不存在，并且前面<code>create</code>为false，则不创建文件，如果该文件不存在或不是文件类型，返回null
     */
    public File getApplicationExternalFile(String[] extraDirs, String fileName, boolean create) {
        return this.createFile(1, context.getExternalFilesDir(null), extraDirs, 0, fileName, create);
    }


    /**
     * 创建应用程序外部缓存目录
     *
     * @param dirName 要创建的目录名称
     * @param create  是否创建目录文件，如果为false，则查询返回
     * @return 返回指定的文件，如果指定的文件不存在，并且前面<code>create</code>为false，则不创建文件，如果该文件不存在，返回null
     */
    public File getExternalCacheDir(String dirName, boolean create) {
        return this.createFile(0, context.getExternalCacheDir(), new String[0], 0, dirName, create);
    }


    /**
     * 创建应用程序外部缓存文件
     *
     * @param fileName 要创建的文件名称
     * @param create   是否创建文件，如果为false，则只查询返回
     * @return 返回指定的文件，如果指定的文件不存在，并且前面<code>create</code>为false，则不创建文件，如果该文件不存在或不是文件类型，返回null
     */
    public File getExternalCacheFile(String fileName, boolean create) {
        return this.createFile(1, context.getExternalCacheDir(), new String[0], 0, fileName, create);
    }


    /**
     * 创建外部存储设备目录文件
     *
     * @param extraDirs 指定的允许创建子目录
     * @param dirName   要创建的目录文件名称
     * @param create    是否创建文件，如果为false，则只查询返回
     * @return 返回指定的文件，如果指定的文件不存在，并且前面<code>create</code>为false，则不创建文件，如果该文件不存在或不是文件类型，返回null
     */
    public File getExternalStorageDir(String[] extraDirs, String dirName, boolean create) {
        return this.createFile(0, Environment.getExternalStorageDirectory(), extraDirs, 0, dirName, create);
    }


    /**
     * 创建应用程序内部目录文件
     *
     * @param dirName 要创建的目录文件名称
     * @param create  是否创建文件，如果为false，则只查询返回
     * @return 返回指定的文件，如果指定的文件不存在，并且前面<code>create</code>为false，则不创建文件，如果该文件不存在或不是文件类型，返回null
     */
    public File getInternalCacheDir(String dirName, boolean create) {
        return this.createFile(0, context.getCacheDir(), new String[0], 0, dirName, create);
    }


    /**
     * 创建应用程序内部目录文件
     *
     * @param fileName 要创建的目录文件名称
     * @param create   是否创建文件，如果为false，则只查询返回
     * @return 返回指定的文件，如果指定的文件不存在，并且前面<code>create</code>为false，则不创建文件，如果该文件不存在或不是文件类型，返回null
     */
    public File getInternalCacheFile(String fileName, boolean create) {
        return this.createFile(1, context.getCacheDir(), new String[0], 0, fileName, create);
    }


    /**
     * 创建公共音乐文件
     *
     * @param extraDirs 指定的允许创建子目录
     * @param fileName  要创建的文件名称
     * @param create    是否创建文件，如果为false，则只查询返回
     * @return 返回指定的文件，如果指定的文件不存在，并且前面<code>create</code>为false，则不创建文件，如果该文件不存在或不是文件类型，返回null
     */
    public File getPublicMusicFile(String[] extraDirs, String fileName, boolean create) {
        return this.createFile(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                extraDirs, 0, fileName, create);
    }


    /**
     * 创建公共照片文件
     *
     * @param extraDirs 指定的允许创建子目录
     * @param fileName  要创建的文件名称
     * @param create    是否创建文件，如果为false，则只查询返回
     * @return 返回指定的文件，如果指定的文件不存在，并且前面<code>create</code>为false，则不创建文件，如果该文件不存在或不是文件类型，返回null
     */
    public File getPublicPictureFile(String[] extraDirs, String fileName, boolean create) {
        return this.createFile(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                extraDirs, 0, fileName, create);
    }


    /**
     * 创建公共视频文件
     *
     * @param extraDirs 指定的允许创建子目录
     * @param fileName  要创建的文件名称
     * @param create    是否创建文件，如果为false，则只查询返回
     * @return 返回指定的文件，如果指定的文件不存在，并且前面<code>create</code>为false，则不创建文件，如果该文件不存在或不是文件类型，返回null
     */
    public File getPublicVideoFile(String[] extraDirs, String fileName, boolean create) {
        return this.createFile(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                extraDirs, 0, fileName, create);
    }


    /**
     * 判断设备外部存储设备是否可用
     *
     * @return 如果设备外部存储设备可用，返回true，否则（不可用或不存在）false
     */
    public boolean isExternalStorageAvailable() {
        this.refreshExternalState();
        // Readable is true whenever writable is, so this gives the same result as
        // isExternalStorageReadable.
        return externalReadable || externalWritable;
    }


    /**
     * 判断设备外部存储设备是否是可读的
     *
     * @return 如果设备外部存储设备是可读的，返回true，否则false
     */
    public boolean isExternalStorageReadable() {
        this.refreshExternalState();
        return this.externalReadable;
    }


    /**
     * 判断设备的外部存储设备是否是可写的
     *
     * @return 外部存储设备是可写的，返回true，否则false
     */
    public boolean isExternalStorageWriteable() {
        this.refreshExternalState();
        return this.externalWritable;
    }


    /**
     * 删除指定的应用程序目录中的指定的文件或目录，<b>该方法在当前线程中执行操作，用户应该避免在主UI线程中调用该方法</b>
     *
     * @param dirName       要删除的目录名
     * @param allowedToKill 如果为true，将删除目录本身，否则只删除指定目录下的文件或子目录
     */
    public void purgeApplicationExternalDir(String dirName, boolean allowedToKill) {
        // get the dir
        File dir = this.createFile(0, context.getExternalFilesDir(null), new String[0], 0, dirName, false);
        // A missing directory comes back as a nonexistent File, or as null for an empty name, and
        // purgeDir ignores both.
        StorageManager.purgeDir(dir, allowedToKill);
    }


    /**
     * 删除应用程序的外部缓存目录下的所有文件或目录，<b>该方法在当前线程中执行删除，用户应该避免在UI主线程中调用该方法</b>
     */
    public void purgeExternalCache() {
        // Passing false empties the cache directory but keeps the directory itself.
        StorageManager.purgeDir(context.getExternalCacheDir(), false);
    }


    /**
     * 清除应用程序的内部目录中的所有文件或目录，<b>该方法在当前线程中执行清除，用户应该避免在UI主线程中使用该方法</b>
     */
    public void purgeInternalCache() {
        StorageManager.purgeDir(context.getCacheDir(), false);
    }


    /**
     * 创建文件，该方法可以创建单个文件或者目录.
     *
     * @param fileType    文件类型，0 表示目录，其他值表示文件
     * @param rootPath    新文件的根路径：指定的根路径的文件必须已经存在
     * @param extraDirs   指定可选的额外目录，用于指定要创建的额外的目录
     * @param dirIndex    一个提示参数，用于表示正在创建第N个目录
     * @param fileName    要创建文件的名称
     * @param createIfAbs 是否创建文件如果指定的文件不存在，如果为true表示在文件不存在的情况下创建文件，否则不创建
     * @return 返回新创建的文件，否则返回null
     */
    public final File createFile(int fileType, File rootPath, String[] extraDirs, int dirIndex, String fileName, boolean createIfAbs) {

        // Null or empty names are rejected before any directory is touched.
        if (!isValidFileName(fileName)) {
            Log.e(logTag, "create file failed: invalid file name -> " + fileName);
            return null;
        }

        if (rootPath == null || rootPath.isFile()) {
            return null;
        }

        if (extraDirs == null) {
            extraDirs = new String[0];
        }

        // create the directory if not exists
        if (!rootPath.exists() && !rootPath.mkdir()) {
            // mkdir makes only the last path element, so the root's parent must already exist. A
            // failed mkdir ends with null.
            return null;
        }

        // 创建指定的额外目录
        if (dirIndex < extraDirs.length) {
            if (!isValidDirectoryName(extraDirs[dirIndex])) {
                Log.e(logTag, "create file failed: invalid dictionary name -> " + fileName);
                return null;
            }
            // Recurses one level per extra dir. Example: root R, extraDirs {"a","b"} and fileName
            // "x" visit R, R/a and R/a/b, then build R/a/b/x. Each level's directory is made by
            // the mkdir check above, even when createIfAbs is false.
            return this.createFile(fileType, new File(rootPath, extraDirs[dirIndex]), extraDirs, dirIndex + 1, fileName, createIfAbs);
        }

        // create the indicated path
        File file = new File(rootPath, fileName);

        // create the path if asked to
        if (createIfAbs) {

            // create the file or dir
            try {
                if (!file.exists()) {
                    if (fileType == 0) {
                        file.mkdir();
                    } else {
                        file.createNewFile();
                    }
                    Log.i(logTag, "new file " + file.getAbsolutePath() + " created");
                }
            } catch (Exception e) {
                Log.e(logTag, "create file " + file.getAbsolutePath() + " failed ", e);
                // createNewFile can throw IOException, for example when the parent cannot be
                // written.
                return null;
            }
        }


        // returns the file even the file not exists
        if (!file.exists()) {
            // Without creation, a missing path is still returned so the caller can use it. With
            // creation, a path that is still missing means mkdir or createNewFile failed, and null
            // is returned.
            return createIfAbs ? null : file;
        }

        // check the file type
        if ((fileType == 0 && file.isDirectory()) || (fileType != 0 && file.isFile())) {
            return file;
        }

        // The path exists but has the other type, such as a directory where a file was asked for.
        return null;
    }

}
