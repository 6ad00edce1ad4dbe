/*
 * Checks three things: update_config_work gets enqueued with no action from the test, it is
 * enqueued again after a boot-completed broadcast to StartAppBroadCastReceiver, and a
 * ConfigReceiver broadcast stores configuration values. Each test uses its own Phone, created in
 * setUp and closed in tearDown.
 */
package com.brabeto.octopusframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.brabeto.cardoperation.receivers.ConfigReceiver;
import com.brabeto.cardoperation.receivers.StartAppBroadCastReceiver;
import com.brabeto.cardoperation.util.SharedPreferenceHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class MposConfigTest {

    private Phone phone;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /**
     * True only when the unique work exists and its first WorkInfo is ENQUEUED; get() blocks until
     * WorkManager answers.
     */
    private boolean configWorkScheduled() throws Exception {
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("update_config_work").get();
        return !work.isEmpty() && work.get(0).getState() == WorkInfo.State.ENQUEUED;
    }

    @Test
    public void configWorkIsScheduledAndTheConfigIsStored() throws Exception {
        assertTrue(phone.waitFor(() -> {
            try {
                return configWorkScheduled();
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        // Cancelling the work and waiting for that to finish means the next assertion can pass
        // only if the boot receiver enqueues the work again.
        WorkManager.getInstance(context).cancelUniqueWork("update_config_work").getResult().get();
        new StartAppBroadCastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(configWorkScheduled());

        SharedPreferenceHelper prefs = SharedPreferenceHelper.getInstance();
        prefs.setGatewayId(context, 7);
        prefs.setMerchantId(context, 42);
        new ConfigReceiver().onReceive(context, new Intent());
        // GPS mode 1 is awaited as the sign that the config is stored; the values after it are
        // read without waiting, with 7042 expected for gateway 7 and merchant 42.
        assertTrue(phone.waitFor(() -> prefs.getGpsMode(context) == 1, 5000));
        assertEquals(12000, prefs.getReadTimeout(context));
        assertEquals(4000, prefs.getConnectTimeout(context));
        assertEquals(12, prefs.getUpdateConfigInterval(context));
        assertEquals(7042, prefs.getProfileId(context));
        assertFalse(prefs.getIsGpsOn(context));
    }
}
