/*
 * Helpers for building paths under external storage or the app's files directory, creating
 * directories, summing sizes and writing streams to files. deleteMediaFile and getLocalPath read
 * the context from GlobalCtxHelper, so GlobalCtxHelper.init must run before either of them.
 */
package com.raltero.astrology.util;

import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Constants that start with a slash, like this one, are appended straight onto a storage root
     * by getLocalPath.
     */
    public static final String MEDIA_MEETU_PHOTO = "/Astrology/save/";

    public static final String MEDIA_MEETU_CAPTURE = "/Astrology/capture/";

    public static final String VIDEO_COMPRESS_PATH = "/Astrology/compression/video/";

    public static final String CHAT_MEETU_PHOTO = "/Astrology/chat/picture/";

    public static final String PHOTO_COMPRESS_PATH = "/Astrology/compression/image/";

    public static final String CHAT_MEETU_VOICE = "Astrology/chat/voice";

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 删除指定路径的多媒体文件
     */
    public static boolean deleteMediaFile(String path) {
        // Returns false for an empty path, a missing path or a directory.
        if (StringHelper.isEmpty(path)) {
            return false;
        }
        File mediaFile = new File(path);
        boolean fileExists = mediaFile.isFile() && mediaFile.exists();
        if (fileExists) {
            boolean result = mediaFile.delete();
            if (result) {
                // After a successful delete, removes the MediaStore video row whose DATA column
                // equals this path, so the media index no longer points at the deleted file.
                GlobalCtxHelper.getContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{path});
            }
            return result;
        }
        return false;
    }

    /**
     * 获取数据库得到路径
     */
    public static String getDBPath() {
        String sdPath = getSDPath();
        // With no mounted external storage the result is an empty string rather than a relative
        // path.
        if (TextUtils.isEmpty(sdPath)) {
            return "";
        }

        return sdPath + File.separator + "GreenDao" + File.separator + "sqlite";
    }

    /**
     * Recurses into directories and sums file lengths in kilobytes, so a 2048-byte file counts as
     * 2.0. A null or missing file contributes 0.0.
     */
    public static double getDirSize(File file) {
        //判断文件是否存在
        if (file != null && file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                double size = 0;
                for (File f : children)
                    size += getDirSize(f);
                return size;
            } else {//如果是文件则直接返回其大小,以KB为单位
                double size = (double) file.length() / 1024;
                return size;
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return 0.0;
        }
    }

    public static String getFolderName(String filePath) {

        if (TextUtils.isEmpty(filePath))
            return filePath;

        // For example, "/a/b/c.txt" yields "/a/b", and "c.txt" yields "" because it has no
        // separator; null or empty input is returned unchanged.
        int filePos = filePath.lastIndexOf(File.separator);
        return (filePos == -1) ? "" : filePath.substring(0, filePos);
    }

    /**
     * 获取本地缓存路径的目录地址（ 优先sdcard下，没有sdcard则用app的私有空间
     */
    public static String getLocalPath(String folderPath) {
        String result = "";
        if (isSdCardMounted()) {
            // 优先sdcard下的
            File sdcardDir = Environment.getExternalStorageDirectory();
            // folderPath is concatenated without a separator, so it must begin with one; for
            // example, MEDIA_MEETU_PHOTO gives <root>/Astrology/save/.
            result = sdcardDir.getAbsolutePath() + folderPath;
        } else {
            // 尝试app的私有空间
            result = GlobalCtxHelper.getContext().getFilesDir().getAbsolutePath() + folderPath;
        }

        return result;
    }

    /**
     * 创建app本地缓存目录
     */
    public static String getLocalProductPath() {
        // Returns null, not a fallback path, when external storage is not mounted.
        if (!isSdCardMounted()) {
            KLog.e("getLocalProductPath", "SDCard disappered!");
            return null;
        }

        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Astrology/";
        File file = new File(filePath);
        if (!file.isDirectory()) {
            file.mkdirs();
        }

        // An empty .nomedia file tells Android's media scanner to skip this directory; if it
        // cannot be created, the failure is only logged.
        File nomediaFile = new File(filePath + ".nomedia");
        if (!nomediaFile.exists()) {
            try {
                FileWriter writer = new FileWriter(nomediaFile.getAbsolutePath());
                writer.close();
            } catch (IOException e) {
                KLog.e("getLocalProductPath", "IO Exception in file: " + filePath + ".nomedia");
            }
        }

        return filePath;
    }

    /**
     * 获取存储卡的路径
     */
    public static String getSDPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
            return sdDir.toString();
        }
        return "";
    }

    /**
     * 检查文件的路径，不存在则创建必要的目录
     */
    public static boolean makeDirs(String filePath) {
        String folderName = getFolderName(filePath);
        // Returns false for a bare file name, since there is no parent folder to create.
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }

        File folder = new File(folderName);
        return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
    }

    /**
     * 写文件到指定的路径中
     */
    public static boolean writeFile(String filePath, InputStream input) {
        if (TextUtils.isEmpty(filePath) || input == null) {
            return false;
        }

        if (!makeDirs(filePath)) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);

            int data;
            // Reads the stream to its end one byte at a time. The input is closed in the finally
            // block whatever the outcome, so callers must not reuse it.
            while ((data = input.read()) != -1) {
                fos.write(data);
            }
            return true;

        } catch (IOException e) {
            // An IOException while copying is rethrown unchecked, so callers see an exception
            // rather than a false result.
            throw new RuntimeException("IOException occurred. ", e);

        } finally {
            try {
                input.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
