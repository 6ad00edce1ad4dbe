/*
 * Tests the recovery of a payment left incomplete when the card is lifted during the write.
 * leaveIncomplete() drives a payment until it ends with code 1005, then makes the card available
 * again. The retry test expects IncompleteActivity to show the card and merchant, relaunch the tap
 * screen, and finish the same payment. The second test expects Ignore to end with 1002. It then
 * plants a stored incomplete record that has already expired and expects 1007.
 */
package com.brabeto.octopusframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brabeto.cardoperation.core.controller.CardOpFramework;
import com.brabeto.octopusframework.manager.SharedPreferenceHelper;
import com.brabeto.octopusframework.ui.cardoperation.activity.IncompleteActivity;
import com.brabeto.octopusframework.ui.cardoperation.activity.TapCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Phone;
import standin.StandInCard;

@RunWith(RobolectricTestRunner.class)
public class IncompletePaymentTest {

    private Phone phone;
    private StandInCard card;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        // Registered before each test, so both tests pay the same 2550-cent payment under token-6.
        phone.server.addPayment("token-6", 2550, "Tea House");
        card = new StandInCard(true, 12345678, 87654321, 10000);
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /** A payment whose card is taken away during the write. */
    private void leaveIncomplete() throws Exception {
        phone.start(TapCardActivity.class, new Intent().putExtra("application_type", "TYPE_1").putExtra("token", "token-6")
                .putExtra("oosType", 2).putExtra("deviceId", "device-1").putExtra("receiptId", "R-6")
                .putExtra("has_success_screen", false));
        assertTrue(phone.waitFor(phone::isWaitingForCard, 3000));
        // The card disappears on its next write, so the payment stops partway through and ends
        // with 1005.
        card.takeAwayOnNextWrite();
        phone.tap(card);
        assertTrue(phone.waitFor(() -> phone.resultCode() == 1005, 15000));
        // Puts the card back so that the retry can tap it again.
        card.putBack();
    }

    private Intent incomplete() {
        return IncompleteActivity.createIntent(RuntimeEnvironment.getApplication(), CardOpFramework.ApplicationType.TYPE_1,
                false, 2, false);
    }

    @Test
    public void retryFinishesTheIncompletePaymentOnTheSameCard() throws Exception {
        leaveIncomplete();
        phone.start(IncompleteActivity.class, incomplete());
        assertTrue(phone.screenTexts().contains("12345678"));
        assertTrue(phone.screenTexts().contains("Tea House"));
        assertTrue(phone.press("Retry"));

        // Retry launches TapCardActivity for a result. Robolectric only records the launch, so the
        // test takes the recorded intent and starts it itself.
        Intent retry = shadowOf(phone.activity()).getNextStartedActivityForResult().intent;
        phone.start(TapCardActivity.class, retry);
        assertTrue(phone.waitFor(phone::isWaitingForCard, 3000));
        phone.tap(card);
        assertTrue(phone.waitFor(() -> phone.resultCode() == 1001, 15000));
        // 10000 minus 2550 is 7450: the card is charged once in total across the lost write and
        // the retry.
        assertEquals(7450, card.balanceCents());
        assertEquals("paid", phone.server.payment("token-6").state);
    }

    @Test
    public void ignoreClearsItAndExpiredGives1007() throws Exception {
        leaveIncomplete();
        phone.start(IncompleteActivity.class, incomplete());
        assertTrue(phone.press("Ignore"));
        assertEquals(1002, phone.resultCode());

        // Plants the incomplete record again, with an expiry 1 ms in the past, after Ignore has
        // cleared it.
        SharedPreferenceHelper.getInstance().setIncompleteToken(RuntimeEnvironment.getApplication(), "token-6");
        SharedPreferenceHelper.getInstance().setIncompleteExpiryTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 1);
        phone.start(IncompleteActivity.class, incomplete());
        // Checked without waiting: the expired case yields 1007 while the activity is being
        // started.
        assertEquals(1007, phone.resultCode());
    }
}
