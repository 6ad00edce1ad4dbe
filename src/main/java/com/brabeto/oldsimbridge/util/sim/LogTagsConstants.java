/*
 * Builds a log tag as "ow_" plus a class's simple name, so class Foo gives ow_Foo.
 */
package com.brabeto.oldsimbridge.util.sim;

public final class LogTagsConstants {

    private static final String PREFIX = "ow_";

    private LogTagsConstants() {

    }

    public static String getLogTag(final Class<?> clazz) {

        return PREFIX + clazz.getSimpleName();
    }

}
