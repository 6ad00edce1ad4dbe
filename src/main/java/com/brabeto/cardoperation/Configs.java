/*
 * Process-wide mutable settings held in static fields: certPinning and verifyHostname start true,
 * the others null until other code sets them.
 */
package com.brabeto.cardoperation;

import java.util.List;

public class Configs {
    public static boolean certPinning = true;
    public static boolean verifyHostname = true;

    public static List<Integer> certResource = null;

    public static String certsConfigUrl = null;
    public static String mposConfigUrl = null;

    public static String oosHost = null;
    public static String omnUrl = null;

    public static String defaultAmapAPIKey = null;
}
