/*
 * Runs the tap-card payment screen under Robolectric through a Phone harness whose server holds
 * payments keyed by token. Each test starts TapCardActivity with payment extras, waits for screen
 * states, taps cards or presses buttons by their labels, and then checks screen text, the result
 * code and extras, the card balance and the server's payment state. The result codes checked are
 * 1001 for success, 1002 for cancel, 1003 for timeout and 1004 for invalid input.
 */
package com.brabeto.octopusframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.brabeto.octopusframework.manager.CancelCardOperationManager;
import com.brabeto.octopusframework.ui.cardoperation.activity.TapCardActivity;
import com.brabeto.octopusframework.ui.dialog.AlertDialogFragmentV2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Phone;
import standin.StandInCard;

@RunWith(RobolectricTestRunner.class)
public class TapCardPaymentTest {

    /**
     * A new phone is built for every test, and setUp seeds it with the token-1 payment.
     */
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        // The amount is in cents: 2550 shows as "HKD 25.5" and comes back as "25.50".
        phone.server.addPayment("token-1", 2550, "Tea House");
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private static Intent payment(String token) {
        // Builds the extras TapCardActivity reads. Only the token varies, so passing an empty
        // token drives the invalid-input path.
        return new Intent().putExtra("application_type", "TYPE_1").putExtra("token", token).putExtra("oosType", 2)
                .putExtra("deviceId", "device-1").putExtra("receiptId", "R-1").putExtra("has_success_screen", true);
    }

    @Test
    public void tapPaysAndHandsBackTheReceipt() throws Exception {
        phone.start(TapCardActivity.class, payment("token-1"));
        assertNotNull(phone.activity().findViewById(R.id.payment_dialog_tap_card_image));
        assertTrue(phone.screenTexts().contains("HKD 25.5"));
        // waitFor's result is asserted, so a condition not met within the millisecond limit fails
        // the test. The card is tapped only once the reader is waiting.
        assertTrue(phone.waitFor(phone::isWaitingForCard, 3000));

        // The card holds 10000 cents. After the 2550 payment, 7450 remains, shown as "HKD 74.5"
        // and returned as "74.50". Its first number comes back as octopusNo.
        StandInCard card = new StandInCard(true, 12345678, 87654321, 10000);
        phone.tap(card);
        assertTrue(phone.waitFor(() -> phone.screenTexts().contains("Payment successful"), 15000));
        assertTrue(phone.screenTexts().contains("HKD 74.5"));
        assertTrue(phone.press("Done"));

        assertEquals(1001, phone.resultCode());
        Intent result = phone.resultIntent();
        assertEquals("R-1", result.getStringExtra("receiptId"));
        assertEquals("12345678", result.getStringExtra("octopusNo"));
        assertEquals("25.50", result.getStringExtra("transactionAmount"));
        assertEquals("74.50", result.getStringExtra("remainingValue"));
        assertEquals(7450, card.balanceCents());
    }

    @Test
    public void cardThatCantCoverThePaymentIsRefusedAndKeepsItsValue() throws Exception {
        // The 9000-cent payment is set against a card holding 1000, so it is refused. The card
        // keeps its 1000 and the server payment stays "open", which leaves it payable on retry.
        phone.server.addPayment("token-90", 9000, "Tea House");
        phone.start(TapCardActivity.class, payment("token-90"));
        assertTrue(phone.waitFor(phone::isWaitingForCard, 3000));
        StandInCard card = new StandInCard(true, 12345678, 87654321, 1000);
        phone.tap(card);
        assertTrue(phone.waitFor(() -> phone.screenTexts().contains("Payment failed"), 15000));
        assertEquals(1000, card.balanceCents());
        assertEquals("open", phone.server.payment("token-90").state);

        assertTrue(phone.press("Retry"));
        assertTrue(phone.waitFor(phone::isWaitingForCard, 3000));
        // A different card number shows that octopusNo comes from the card that actually paid.
        phone.tap(new StandInCard(true, 11112222, 0, 10000));
        assertTrue(phone.waitFor(() -> phone.screenTexts().contains("Payment successful"), 15000));
        assertTrue(phone.press("Done"));
        assertEquals(1001, phone.resultCode());
        assertEquals("11112222", phone.resultIntent().getStringExtra("octopusNo"));
    }

    @Test
    public void emptyTokenIsInvalidInput() throws Exception {
        phone.start(TapCardActivity.class, payment(""));
        // The press result is not asserted. Only the 1004 result code matters here.
        phone.press("OK");
        assertEquals(1004, phone.resultCode());
    }

    @Test
    public void cancelEndsThePayment() throws Exception {
        phone.start(TapCardActivity.class, payment("token-1"));
        // Both Cancel presses must find a button. After them the result must become 1002 and the
        // server must mark the payment cancelled.
        assertTrue(phone.press("Cancel"));
        assertTrue(phone.press("Cancel"));
        assertTrue(phone.waitFor(() -> phone.resultCode() == 1002, 5000));
        assertEquals("cancelled", phone.server.payment("token-1").state);
        // Lets pending work finish first, so the null check on the manager's fail value sees the
        // settled state.
        phone.idle();
        Fragment tapCard = ((FragmentActivity) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNull(ViewModelProviders.of(tapCard).get(CancelCardOperationManager.class).getFail().getValue());
    }

    @Test
    public void cancelBroadcastWhileWaitingGives1002() throws Exception {
        phone.start(TapCardActivity.class, payment("token-1"));
        assertTrue(phone.waitFor(phone::isWaitingForCard, 3000));
        // Cancels through the broadcast action instead of a button while the reader waits.
        phone.activity().sendBroadcast(new Intent("com.brabeto.nfc_reader.Cancel"));
        assertTrue(phone.waitFor(() -> phone.resultCode() == 1002, 5000));
    }

    @Test
    public void startAppLoadingTakesTheServersPaymentAndItsCountdownEndsIn1003() throws Exception {
        // A 2-second server timeout lets the countdown finish inside the 6000 ms wait below.
        phone.server.paymentTimeoutSeconds = 2;
        phone.server.addPayment("token-2", 1230, "Noodle Bar");
        // With this flag the merchant and amount come from the server payment: 1230 cents shows as
        // "HKD 12.3".
        phone.start(TapCardActivity.class, payment("token-2").putExtra("has_start_app_loading", true));
        assertTrue(phone.waitFor(() -> phone.screenTexts().contains("Noodle Bar"), 5000));
        assertTrue(phone.screenTexts().contains("HKD 12.3"));
        assertTrue(phone.waitFor(() -> phone.screenTexts().contains("The payment session has timed out."), 6000));
        assertTrue(phone.press("OK"));
        assertTrue(phone.waitFor(() -> phone.resultCode() == 1003, 5000));
    }

    /** A screen that keeps the answers its dialogs give it. */
    public static class AnsweredFragment extends Fragment {
        /**
         * Holds each resultCode in the order the dialog delivers it.
         */
        final List<Integer> answers = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            answers.add(resultCode);
        }
    }

    @Test
    public void dialogThatStaysOpenStillAnswersItsButtons() throws Exception {
        phone.start(TapCardActivity.class, payment("token-1"));
        FragmentManager fragments = ((FragmentActivity) phone.activity()).getSupportFragmentManager();
        AnsweredFragment screen = new AnsweredFragment();
        fragments.beginTransaction().add(screen, "screen").commitNow();
        AlertDialogFragmentV2 dialog = AlertDialogFragmentV2.newInstance(screen, 1, false);
        new AlertDialogFragmentV2.Companion.AlertDialogFragmentBuilderV2(dialog).setMessage("Keep waiting?")
                .setPositiveBtnLabel("Yes").setNegativeBtnLabel("No").setNotDismissDialog(true);
        dialog.show(fragments, "dialog");
        phone.idle();
        assertTrue(phone.press("Yes"));
        assertTrue(phone.press("No"));
        // Yes answers RESULT_OK and No answers RESULT_CANCELED, in press order, and the dialog is
        // still showing afterwards.
        assertEquals(List.of(Activity.RESULT_OK, Activity.RESULT_CANCELED), screen.answers);
        assertTrue(dialog.getDialog().isShowing());
    }
}
