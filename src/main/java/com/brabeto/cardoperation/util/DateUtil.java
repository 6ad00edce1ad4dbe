/*
 * Formats a millisecond timestamp as minutes and seconds, e.g. 90000 gives "01:30", through one
 * shared formatter set once to Hong Kong time.
 */
package com.brabeto.cardoperation.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    private final static DateFormat dateTimeFormat1 = new SimpleDateFormat("mm:ss", Locale.US);

    static {
        dateTimeFormat1.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
    }

    public static String getDate(long time) {
        Date date = new Date(time);
        return dateTimeFormat1.format(date);
    }

}
