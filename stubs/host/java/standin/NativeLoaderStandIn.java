/*
 * Stand-in for Fresco's native library loader (com.facebook.soloader.SoLoader): the JVM that
 * Robolectric runs the app on can't load Android's .so files, and SoLoader.init fails there on the
 * missing native library folder. Listed in robolectric.properties; it loads nothing, so Fresco's
 * Java side starts and its native decoders stay unavailable.
 */
package standin;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class NativeLoaderStandIn {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String name) {
        return false;
    }
}
