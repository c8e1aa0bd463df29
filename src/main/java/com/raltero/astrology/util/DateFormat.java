/*
 * Converts between epoch milliseconds and date strings using the device's default time zone and
 * locale. Each method builds its own SimpleDateFormat, so no formatter instance is shared between
 * threads.
 */
package com.raltero.astrology.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormat {
    public static String format(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = sdf.format(date);
        return format;
    }

    public static String formatToDay(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String format = sdf.format(date);
        return format;
    }

    public static String formatReverse(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String format = sdf.format(date);
        return format;
    }

    //date转时间戳
    public static String dateToStamp(String s) throws ParseException {
        // Input must match yyyy-MM-dd HH:mm:ss or a ParseException is thrown. The result is the
        // millisecond count as a decimal string, so in a UTC zone a time one second past the epoch
        // yields "1000".
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }
}
