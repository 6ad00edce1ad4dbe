/*
 * Static formatters that turn amounts and dates into display strings and return an empty string
 * for null input. US symbols keep the decimal point and grouping comma fixed whatever the device
 * locale.
 */
package com.brabeto.octopusframework.manager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatHelper {

    public static final String DOLLAR_RECEIPT_DECIMAL_FORMAT = "###0.0";

    /**
     * Example: 1234.56 gives "HKD 1,234.6" and -5 gives "HKD -5.0". The second half of the pattern
     * supplies the negative form.
     */
    public static final String HKD_DECIMAL_WITH_NEGATIVE_SIGN_FORMAT = "HKD ###,##0.0;HKD -###,##0.0";

    public static final String NEW_SERVER_DISPLAY_DATE_ONLY = "yyyy-MM-dd";

    public static final String NEW_SERVER_DISPLAY_FULL_DATE = "yyyy-MM-dd HH:mm:ss";

    /**
     * One shared instance serves every full-date call, while the date-only formatter below is
     * created fresh on each call.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(NEW_SERVER_DISPLAY_FULL_DATE, Locale.US);

    public static String formatStatusString(String message, String status) {
        return message + " [" + status + "]";
    }

    public static String formatHKDDecimal(BigDecimal bigDecimal) {
        if (bigDecimal != null) {
            DecimalFormat df = new DecimalFormat(HKD_DECIMAL_WITH_NEGATIVE_SIGN_FORMAT, new DecimalFormatSymbols(Locale.US));
            return df.format(bigDecimal);
        } else {
            return "";
        }
    }


    public static String formatDisplayFullDate(Date date) {
        if (date != null) {
            return simpleDateFormat.format(date);
        } else {
            return "";
        }
    }

    public static String formatDisplayDateOnly(Date date) {
        if (date != null) {
            SimpleDateFormat t_SimpleDateFormat = new SimpleDateFormat(NEW_SERVER_DISPLAY_DATE_ONLY, Locale.US);
            return t_SimpleDateFormat.format(date);
        } else {
            return "";
        }
    }

    /**
     * One decimal place and no grouping, so 1234.5 gives "1234.5" and 12.34 gives "12.3".
     */
    public static String formatCardHistory(BigDecimal bigDecimal) {
        if (bigDecimal != null) {
            DecimalFormat df = new DecimalFormat(DOLLAR_RECEIPT_DECIMAL_FORMAT, new DecimalFormatSymbols(Locale.US));
            return df.format(bigDecimal);
        } else {
            return "";
        }
    }
}
