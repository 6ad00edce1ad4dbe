/*
 * Mutable static switches, all false initially, that LogUtil checks before writing logs.
 */
package com.brabeto.utilities.util;

public class LogConstants {

    public static boolean HAS_LOG = false;

    public static boolean CARD_LOG = false;

    public static boolean IMAGE_CACHE_LOG = false;

    public static boolean SIM_LOG = false;

    public static boolean OCAP_LOG = false;
}
