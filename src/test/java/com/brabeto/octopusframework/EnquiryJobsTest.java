/*
 * Runs the card-enquiry and old-card-number screens end to end against a tapped card. Each test
 * starts an activity with its extras, waits until it asks for a card, taps, then waits for the
 * screen text or the result. The enquiry test first completes a payment, so the balance and
 * history have something to show.
 */
package com.brabeto.octopusframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brabeto.octopusframework.ui.cardoperation.activity.EnquiryCardActivity;
import com.brabeto.octopusframework.ui.cardoperation.activity.GetOldCardIdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Phone;
import standin.StandInCard;

@RunWith(RobolectricTestRunner.class)
public class EnquiryJobsTest {

    private Phone phone;
    private StandInCard card;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        // The old-card test shows 12345678 as the current number and 87654321 as the old one.
        // 10000 is the balance in cents, 100.00 before the payment.
        card = new StandInCard(true, 12345678, 87654321, 10000);
    }

    @After
    public void tearDown() {
        phone.close();
    }

    @Test
    public void enquiryShowsTheCardsBalanceAndHistory() throws Exception {
        // Pays 2550 cents first, giving the card a lower balance and a history entry.
        phone.server.addPayment("earlier", 2550, "Tea House");
        phone.start(com.brabeto.octopusframework.ui.cardoperation.activity.TapCardActivity.class, new Intent()
                .putExtra("application_type", "TYPE_1").putExtra("token", "earlier").putExtra("oosType", 2)
                .putExtra("deviceId", "device-1").putExtra("has_success_screen", false));
        assertTrue(phone.waitFor(phone::isWaitingForCard, 3000));
        phone.tap(card);
        assertTrue(phone.waitFor(() -> phone.resultCode() == 1001, 15000));

        phone.start(EnquiryCardActivity.class, new Intent().putExtra("application_type", "TYPE_1").putExtra("oosType", 2)
                .putExtra("deviceId", "device-1"));
        assertTrue(phone.waitFor(phone::isWaitingForCard, 3000));
        phone.tap(card);
        // 10000 minus 2550 leaves 7450 cents, shown as "HKD 74.5"; the wait ends as soon as the
        // read is drawn.
        assertTrue(phone.waitFor(() -> phone.screenTexts().contains("HKD 74.5"), 15000));
        // The earlier 25.50 payment appears in the card's history.
        assertTrue(phone.screenTexts().contains("25.5"));
    }

    @Test
    public void oldCardNumberComesBackWithTheCurrentOne() throws Exception {
        // Besides the usual extras, this flow is given an hmac, an spid and a timestamp.
        phone.start(GetOldCardIdActivity.class, new Intent().putExtra("application_type", "TYPE_1").putExtra("oosType", 2)
                .putExtra("deviceId", "device-1").putExtra("mpos_hmac", "hmac").putExtra("spid", "7")
                .putExtra("timestamp", "20261214090000"));
        assertTrue(phone.waitFor(phone::isWaitingForCard, 3000));
        phone.tap(card);
        assertTrue(phone.waitFor(() -> phone.resultCode() == 1001, 15000));
        // Both numbers come back in the result intent, which matches the order of the card's
        // constructor arguments.
        assertEquals("87654321", phone.resultIntent().getStringExtra("oldOctopusNo"));
        assertEquals("12345678", phone.resultIntent().getStringExtra("octopusNo"));
    }
}
