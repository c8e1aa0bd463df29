/*
 * Turns a crash into a text report, writes it to a new timestamped log file in the external
 * storage directory from StorageManager, and logs it under the "crash" tag. onApplicationCrash
 * returns false, so CrashManager still hands the crash on to the previous default handler
 * afterward.
 */
package com.raltero.astrology.util;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class DefaultCrashHandler implements CrashManager.CrashHandler {
    public final String buildReport(Thread thread, Throwable e){
        StringBuilder sb = new StringBuilder();
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            sw.flush();
        }finally{
            // Closing a StringWriter leaves its buffer intact, so sw.toString() below still
            // returns the stack trace.
            if(sw!=null){
                try {
                    sw.close();
                } catch (Exception e2) {
                }
            }
            if(pw!=null){
                pw.close();
            }
        }
        // The header line is time, brand and model joined by "|", where kk gives hours 1 to 24;
        // the stack trace follows on the next lines.
        sb.append(android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())).append("|")
                .append(Build.BRAND).append("|")
                .append(Build.MODEL).append("\n")
                .append(sw.toString());
        return sb.toString();
    }

    public File getLogFile() {
        File file = StorageManager.getInstance().getExternalStorageDir(null, "indian_loan_crash_log", true);
        // Each crash gets its own file, named from the current time to the second. Two crashes in
        // the same second share a name, and because append is false the later one overwrites the
        // earlier.
        file = new File(file, android.text.format.DateFormat.format("yyMMdd_kkmmss.log", System.currentTimeMillis()).toString());
        return file;
    }

    public final void writeToFile(String report, File logFile, boolean append) {
        FileWriter fileWriter = null;
        try {
            if (logFile.exists() || logFile.createNewFile()) {
                fileWriter = new FileWriter(logFile, append);
                fileWriter.write(report);
            }
        } catch (IOException e) {
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public boolean onApplicationCrash(Thread thread, Throwable ex) {
        String report = buildReport(thread, ex);
        writeToFile(report, getLogFile(), false);
        Log.e("crash", report);
        return false;
    }
}
