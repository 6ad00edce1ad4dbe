/*
 * Stand-in for the merchant app and the phone around the app, under Robolectric: points the app's
 * URL settings (AppConfig) at a stand-in PaymentServer, starts an activity with the extras a
 * merchant app sends, delivers a stand-in card's tap through the phone's NFC adapter, and reads
 * back what the screen shows and what the activity hands back. The app's own classes do the rest.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabeto.octopusframework.config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class Phone {

    public final PaymentServer server;
    private ActivityController<? extends Activity> controller;

    /** Starts the stand-in server and points the app's URL settings at it. */
    public Phone() throws Exception {
        server = new PaymentServer();
        String base = server.baseUrl();
        AppConfig.Companion.setHOST("127.0.0.1");
        AppConfig.Companion.setPAYMENT_URL(base + "/json/deductv2");
        AppConfig.Companion.setENQUIRY_URL(base + "/json/enquiry");
        AppConfig.Companion.setGET_INFO_URL(base + "/webapi/transaction/status/");
        AppConfig.Companion.setCANCEL_URL(base + "/webapi/transaction/cancel/");
        AppConfig.Companion.setMPOS_CONFIG_URL(base + "/webapi/transaction/mpos-config/");
        AppConfig.Companion.setOMN_URL(base + "/monitoring");
        AppConfig.Companion.setCERTS_URL(base + "/cert-pinning/v1.jose");
        AppConfig.Companion.initCardOperation();
        // A new app process: no URL remembered from an earlier run.
        com.brabeto.cardoperation.cert.CertUtils.certsUrlCache = null;
        com.brabeto.cardoperation.config.MposConfigUtils.configUrlCache = null;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** The activity of this class, started by an intent with these extras, and shown. */
    public <T extends Activity> T start(Class<T> activityClass, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass).putExtras(extras);
        ActivityController<T> started = Robolectric.buildActivity(activityClass, intent).setup();
        controller = started;
        idle();
        return started.get();
    }

    public Activity activity() {
        return controller.get();
    }

    /** Runs what the main thread has to do now. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app work, main thread and background, until done holds or timeoutMillis pass. */
    public boolean waitFor(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return done.getAsBoolean();
    }

    /** The card, held on the phone: the NFC adapter reports its tag to whoever reads cards now. */
    public void tap(StandInCard card) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity());
        shadowOf(adapter).dispatchTagDiscovered(card.tag());
        idle();
    }

    public boolean isWaitingForCard() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity());
        // Only reader mode counts, so an activity that listens through foreground dispatch reads
        // as not waiting.
        return adapter != null && shadowOf(adapter).isInReaderMode();
    }

    /** The texts of the visible text views of the activity and its dialogs. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            collect(windows.getRootView(name), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Clicks the visible view that shows this text, topmost window first, as the user would; false when none does. */
    public boolean press(String text) {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View view = find(windows.getRootView(names[i]), text);
            if (view != null) {
                // performClick runs the view's click handling directly. A user's tap goes through
                // touch events instead, which a disabled view ignores and a view lying on top
                // would catch. So press can click a view that the user could not.
                view.performClick();
                idle();
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only a TextView that is clickable itself matches. A clickable layout that holds the
        // label in a non-clickable child is not found, though a user touching that text would
        // click the layout.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public int resultCode() {
        return shadowOf(activity()).getResultCode();
    }

    public Intent resultIntent() {
        return shadowOf(activity()).getResultIntent();
    }

    public boolean isFinishing() {
        return activity().isFinishing();
    }

    /** Pauses, stops and destroys the activity, as Android does once it has finished. */
    public void destroy() {
        controller.pause().stop().destroy();
    }

    /** Stops the server. */
    public void close() {
        server.stop();
    }
}
