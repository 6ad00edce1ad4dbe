package com.brabeto.octopusframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import com.alratec.apptypeinterface.DetectResults;
import com.alratec.apptypeinterface.Detector;
import com.alratec.apptypeinterface.EngineAndDetectResults;
import com.alratec.apptypeinterface.Executor;
import com.alratec.apptypeinterface.TransactionType;
import com.amap.api.location.AMapLocation;
import com.brabeto.cardoperation.core.controller.CardOpFramework.ApplicationType;
import com.brabeto.cardoperation.gps.MposAMapLocationListener;
import com.brabeto.cardoperation.gps.MposLocation;
import com.brabeto.cardoperation.util.DetectorExecutorFactory;
import com.brabeto.octopusframework.manager.CardOperationManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Phone;
import standin.StandInCard;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    @Test
    public void paymentCarriesTheFixInWgsAndTheNetwork() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.3193);
        fix.setLongitude(114.1694);
        fix.setAccuracy(8f);
        AMapLocation amap = new AMapLocation(fix);
        amap.setCoordType("GCJ02");
        amap.setErrorCode(0);
        amap.setLocationType(1);
        MposAMapLocationListener listener = new MposAMapLocationListener(RuntimeEnvironment.getApplication());
        listener.onLocationChanged(amap);
        MposLocation location = listener.getMposLocation();
        assertNotNull(location);
        assertTrue(Math.abs(location.getLatitude() - 22.3193) > 0.001 && Math.abs(location.getLatitude() - 22.3193) < 0.01);

        phone.server.addPayment("token-gps", 100, "Tea House");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<EngineAndDetectResults<?, ? extends DetectResults>> found = new AtomicReference<>();
        Detector detector = DetectorExecutorFactory.getDetectorByApplicationTypeWithDefault(activity, ApplicationType.TYPE_1,
                found::set, TransactionType.Deduct);
        detector.allowPolling(true);
        ((android.nfc.NfcAdapter.ReaderCallback) detector).onTagDiscovered(new StandInCard(true, 1, 2, 1000).tag());
        Executor executor = DetectorExecutorFactory.getExecutorByApplicationTypeWithDefault(activity, found.get(), ApplicationType.TYPE_1);
        new CardOperationManager().executeCardOperation(activity, ApplicationType.TYPE_1, 2, executor, "token-gps", null,
                "APP_TYPE=2", "1.0", "device-1", null, location, TransactionType.Deduct);
        assertTrue(phone.waitFor(() -> phone.server.lastInputs != null, 5000));
        assertEquals(String.format(java.util.Locale.US, "%.7f", location.getLatitude()), phone.server.lastInputs.get("gpsLat"));
        assertEquals("0", phone.server.lastInputs.get("gpsErrCode"));
        assertNotNull(phone.server.lastInputs.get("network"));
    }
}
