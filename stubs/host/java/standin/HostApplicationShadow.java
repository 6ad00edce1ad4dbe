/*
 * Part of the host stand-in: Android installs the content providers the manifest declares before
 * the app's Application.onCreate runs on (androidx.startup's InitializationProvider starts
 * WorkManager that way); Robolectric doesn't. This shadow of Application (robolectric.properties)
 * installs them, as Android would, when the app's onCreate calls up to Application.onCreate.
 */
package standin;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

@Implements(Application.class)
public class HostApplicationShadow extends ShadowApplication {

    @RealObject
    private Application application;

    @Implementation
    protected void onCreate() {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    ContentProvider instance = (ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance();
                    instance.attachInfo(application, provider);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("cannot install the manifest's content providers", e);
        }
    }
}
