/*
 * Routes debug output to android.util.Log under fixed tags, and most methods write only when the
 * matching LogConstants flag is on. Long messages are split into 1000-character pieces. The
 * varargs e, d and v variants format the text and prefix it with the thread id and the calling
 * method before logging.
 */
package com.brabeto.utilities.util;

import android.app.Application;
import android.util.Log;

import java.util.Locale;
import java.util.function.Supplier;

public class LogUtil {
    public static Application application;

    public static void longd(String msg) {
        // The loop runs length/1000 + 1 times, so 2500 chars log pieces 0–1000, 1000–2000 and
        // 2000–2500, while exactly 2000 chars ends with an empty piece. The split happens even
        // when HAS_LOG is off, since only d checks the flag.
        for (int i = 0; i <= msg.length() / 1000; i++) {
            int max = (i + 1) * 1000;
            if (max > msg.length()) {
                max = msg.length();
            }
            d(msg.substring(i * 1000, max));
        }
    }

    public static void longv(String msg) {
        // Same chunking as longd, but each piece goes through v.
        for (int i = 0; i <= msg.length() / 1000; i++) {
            int max = (i + 1) * 1000;
            if (max > msg.length()) {
                max = msg.length();
            }
            v(msg.substring(i * 1000, max));
        }
    }


    public static void imaged(String msg) {
        if (LogConstants.IMAGE_CACHE_LOG) {
            Log.d("OctopusImageLog", msg);
        }
    }


    public static void cardd(String msg) {
        if (LogConstants.CARD_LOG) {
            Log.d("OctopusCardLog", msg);
        }
    }

    public static void cardd(String... msgs) {
        if (LogConstants.CARD_LOG) {
            Log.d("OctopusCardLog", String.join("", msgs));
        }
    }

    public static void cardd(String msg, byte[] data) {
        if (LogConstants.CARD_LOG) {
            Log.d("OctopusCardLog", msg + " " + Utils.bytesToString(data));
        }
    }

    /**
     * Unlike the other card methods, this one writes regardless of CARD_LOG.
     */
    public static void carde(String msg) {
        Log.d("OctopusCardLog", msg);
    }

    /**
     * This method is gated by CARD_LOG, not OCAP_LOG.
     */
    public static void ocapd(String msg) {
        if (LogConstants.CARD_LOG) {
            Log.d("OctopusOCAPLog", msg);
        }
    }

    public static void ocapd(String msg, byte[] data) {
        if (LogConstants.CARD_LOG) {
            Log.d("OctopusOCAPLog", msg + " " + Utils.bytesToString(data));
        }
    }

    public static void simd(String msg) {
        if (LogConstants.SIM_LOG) {
            Log.d("OctopusSIMLog", msg);
        }
    }

    public static void specialPrintLog(String msg) {
        if (LogConstants.HAS_LOG) {
            d(msg);
        }
    }

    public static void d(Throwable throwable) {
        if (LogConstants.HAS_LOG) {
            d(throwable.getMessage(), throwable);
        }
    }

    /**
     * Despite the d name, this writes at error level along with the throwable's stack trace.
     */
    public static void d(String str, Throwable throwable) {
        if (LogConstants.HAS_LOG) {
            Log.e("OctopusLog", str, throwable);
        }
    }

    public static void v(String msg) {
        if (LogConstants.HAS_LOG) {
            Log.v("OctopusLog", msg);
        }
    }

    public static void d(String msg) {
        if (LogConstants.HAS_LOG) {
            Log.d("OctopusLog", msg);
        }
    }

    /**
     * The supplier runs only when HAS_LOG is on, so costly messages are not built otherwise.
     */
    public static void d(Supplier<String> msg) {
        if (LogConstants.HAS_LOG) {
            Log.d("OctopusLog", msg.get());
        }
    }

    /**
     * Gated by HAS_LOG but written under the card tag.
     */
    public static void d(String... msgs) {
        if (LogConstants.HAS_LOG) {
            Log.d("OctopusCardLog", String.join("", msgs));
        }
    }


    public static void i(String msg) {
        if (LogConstants.HAS_LOG) {
            Log.i("OctopusLog", msg);
        }
    }

    public static void w(String msg) {
        if (LogConstants.HAS_LOG) {
            Log.w("OctopusLog", msg);
        }
    }

    public static void e(String msg) {
        if (LogConstants.HAS_LOG) {
            Log.e("OctopusLog", msg);
        }
    }

    public static void e(Throwable e) {
        if (LogConstants.HAS_LOG) {
            Log.e("OctopusLog", "Exception", e);
        }
    }

    public static void e(String msg, Object... args) {
        if (LogConstants.HAS_LOG) {
            String message = buildMessage(msg, args);
            Log.e("OctopusLog", message);
        }
    }

    public static void e(Throwable e, String msg, Object... args) {
        if (LogConstants.HAS_LOG) {
            String message = buildMessage(msg, args);
            Log.e("OctopusLog", message, e);
        }
    }

    public static void d(String msg, Object... args) {
        if (LogConstants.HAS_LOG) {
            String message = buildMessage(msg, args);
            Log.d("OctopusLog", message);
        }
    }

    public static void v(String msg, Object... args) {
        if (LogConstants.HAS_LOG) {
            String message = buildMessage(msg, args);
            Log.v("OctopusLog", message);
        }
    }

    // Prefixes the formatted message with the thread id and the calling class and method.
    private static String buildMessage(String msg, Object... args) {
        // Varargs calls with no extra arguments pass an empty array, not null, so formatting still
        // runs and a literal percent sign must be written as %%.
        if (args != null) {
            msg = String.format(Locale.US, msg, args);
        }
        // Index 0 is buildMessage and index 1 is the public LogUtil method, so the search starts
        // at the method that called into LogUtil. If the stack is shorter, caller stays
        // "<unknown>".
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        String caller = "<unknown>";
        for (int i = 2; i < stackTrace.length; ++i) {
            if (!stackTrace[i].getClass().equals(LogUtil.class)) {
                String className = stackTrace[i].getClassName();
                className = className.substring(className.lastIndexOf(46) + 1);
                className = className.substring(className.lastIndexOf(36) + 1);
                caller = className + "." + stackTrace[i].getMethodName();
                break;
            }
        }

        // This produces output such as "[1] Foo.bar: hello".
        return String.format(Locale.US, "[%d] %s: %s", new Object[]{Long.valueOf(Thread.currentThread().getId()), caller, msg});
    }


}
