/*
 * Tests that a payment carries the location fix from GpsService once the location permissions are
 * granted. With GPS turned on in preferences, the first launch without permissions asks for
 * location access. The second launch starts and binds the service in the order Android uses. The
 * test then feeds a GCJ-02 fix through the service's AMap listener and taps a card. It checks the
 * coordinates, error code and network that reach the server, and that destroying the screen
 * unbinds the service.
 */
package com.brabeto.octopusframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.brabeto.cardoperation.gps.MposAMapLocationListener;
import com.brabeto.cardoperation.services.GpsService;
import com.brabeto.cardoperation.util.SharedPreferenceHelper;
import com.brabeto.octopusframework.ui.cardoperation.activity.TapCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.Phone;
import standin.StandInCard;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private Phone phone;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    @Test
    public void withGpsOnThePaymentCarriesTheServicesFixInWgsAndTheNetwork() throws Exception {
        SharedPreferenceHelper prefs = SharedPreferenceHelper.getInstance();
        // These settings are stored before the activity starts so that it opens in GPS mode with
        // an AMap key.
        prefs.setIsGpsOn(app, true);
        prefs.setUpdateGpsInterval(app, 10);
        prefs.setGpsMode(app, 1);
        prefs.setAmapApiKey(app, "amap-key");
        phone.server.addPayment("token-gps", 100, "Tea House");
        Intent payment = new Intent().putExtra("application_type", "TYPE_1").putExtra("token", "token-gps")
                .putExtra("oosType", 2).putExtra("deviceId", "device-1").putExtra("receiptId", "R-1");

        // Background location not granted yet: the screen opens and asks for it.
        phone.start(TapCardActivity.class, payment);
        assertNotNull(phone.activity().findViewById(R.id.payment_dialog_tap_card_image));
        assertTrue(phone.screenTexts().contains("Please allow location access for payments."));

        // Granted: the activity starts GpsService and binds it, as Android would.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Creates the service and registers its binder, so a bindService call for this component
        // receives it.
        ServiceController<GpsService> service = Robolectric.buildService(GpsService.class).create();
        ComponentName component = new ComponentName(app, GpsService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.get().onBind(new Intent()));
        phone.start(TapCardActivity.class, payment);
        // Wait for the bind without running the main looper, so that onStartCommand comes before onServiceConnected, as on Android.
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for at most 5 s. The loop ends either way; the started-service check
        // below fails if the activity never got this far.
        while (shadowOf(app).getBoundServiceConnections().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(component, started.getComponent());
        // Flags 0 and start id 1. This runs onStartCommand before idle() delivers the queued
        // onServiceConnected.
        service.withIntent(started).startCommand(0, 1);
        phone.idle();

        // AMap's part: its client reports a GCJ-02 fix to the listener the service gave it.
        MposAMapLocationListener listener = ReflectionHelpers.getField(service.get(), "listener");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.91640428150164);
        fix.setLongitude(116.41024449916938);
        fix.setAccuracy(8f);
        AMapLocation amap = new AMapLocation(fix);
        amap.setCoordType("GCJ02");
        amap.setErrorCode(0);
        amap.setLocationType(1);
        listener.onLocationChanged(amap);

        assertTrue(phone.waitFor(phone::isWaitingForCard, 3000));
        phone.tap(new StandInCard(true, 1, 2, 1000));
        assertTrue(phone.waitFor(() -> phone.screenTexts().contains("Payment successful"), 15000));
        // The expected values are about 0.0014 lower in latitude and 0.0062 lower in longitude
        // than the GCJ-02 fix fed in, within 5e-5 degrees.
        assertEquals(39.915, Double.parseDouble(phone.server.lastInputs.get("gpsLat")), 5e-5);
        assertEquals(116.404, Double.parseDouble(phone.server.lastInputs.get("gpsLong")), 5e-5);
        // The fix's error code 0 reaches the server as the string "0".
        assertEquals("0", phone.server.lastInputs.get("gpsErrCode"));
        assertNotNull(phone.server.lastInputs.get("network"));

        // Gone, the screen lets the service go.
        phone.destroy();
        // Destroying the screen releases its one binding to the service.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
