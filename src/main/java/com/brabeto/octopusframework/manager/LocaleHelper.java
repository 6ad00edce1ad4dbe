/*
 * Picks Chinese or English from the device locale and returns the matching string.
 */
package com.brabeto.octopusframework.manager;

import java.util.Locale;

public class LocaleHelper {

    public static Locale getSystemLocale() {
        // Any default locale whose text contains "zh", such as zh_HK, counts as Chinese.
        if (Locale.getDefault().toString().contains(Locale.CHINESE.toString())) {
            return Locale.CHINESE;
        } else {
            return Locale.ENGLISH;
        }
    }

    public static String getStringByLocale(String english, String tc){
        if(getSystemLocale() == Locale.ENGLISH){
            return english;
        }else if(getSystemLocale() == Locale.CHINESE){
            return tc;
        }else{
            return english;
        }
    }
}
