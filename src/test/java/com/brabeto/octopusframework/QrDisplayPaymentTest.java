/*
 * Runs QrDisplayPaymentActivity against payment qr-1, which setUp registers on the phone's server,
 * and checks the result code and extras for three outcomes: paid, cancelled, and a polling window
 * running out.
 */
package com.brabeto.octopusframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.brabeto.cardoperation.core.controller.CardOpFramework;
import com.brabeto.octopusframework.config.AppConfig;
import com.brabeto.octopusframework.ui.qrdisplay.QrDisplayPaymentActivity;
import com.brabeto.octopusframework.ui.qrdisplay.QrDisplayPaymentViewModel;

import androidx.lifecycle.ViewModelProviders;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class QrDisplayPaymentTest {

    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        phone.server.addPayment("qr-1", 4000, "Book Shop");
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /**
     * Only the timeout varies: 300, in seconds by the parameter's name, for the normal cases, and
     * 2 to let the window run out.
     */
    private Intent qr(long timeoutSeconds) {
        return QrDisplayPaymentActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "qr-1",
                CardOpFramework.ApplicationType.TYPE_1, "1.0", 2, false, "Book Shop", "R-9", "device-1",
                new BigDecimal("40.00"), timeoutSeconds);
    }

    @Test
    public void paidQrGivesSuccessWithReceiptAndAmount() throws Exception {
        QrDisplayPaymentActivity activity = phone.start(QrDisplayPaymentActivity.class, qr(300));
        // The test waits for the QR image before reading the payment code from the view model,
        // which is expected to be QR_CODE_HOST followed by qr-1.
        assertTrue(phone.waitFor(() -> ((ImageView) activity.findViewById(R.id.imageview_qr)).getDrawable() != null, 5000));
        QrDisplayPaymentViewModel viewModel = ViewModelProviders.of(activity).get(QrDisplayPaymentViewModel.class);
        assertEquals(AppConfig.Companion.getQR_CODE_HOST() + "qr-1", viewModel.getQrDisplayPaymentInfo().getValue().getPaymentCode());
        phone.server.markPaid("qr-1");
        assertTrue(phone.waitFor(() -> phone.resultCode() == 1001, 10000));
        assertEquals("R100000", phone.resultIntent().getStringExtra("reference"));
        // compareTo is used instead of equals so that 40 and 40.00, which differ in scale, count
        // as the same amount.
        assertEquals(0, new BigDecimal("40").compareTo(new BigDecimal(phone.resultIntent().getStringExtra("transactionAmount"))));
    }

    @Test
    public void cancelPostsToTheServerAndGives1002() throws Exception {
        phone.start(QrDisplayPaymentActivity.class, qr(300));
        // The test waits until press reports success, then presses Cancel once more before
        // expecting code 1002 and the server state cancelled.
        assertTrue(phone.waitFor(() -> phone.press("Cancel"), 5000));
        phone.press("Cancel");
        assertTrue(phone.waitFor(() -> phone.resultCode() == 1002, 5000));
        assertEquals("cancelled", phone.server.payment("qr-1").state);
    }

    @Test
    public void pollingWindowRunningOutGives1008() throws Exception {
        phone.start(QrDisplayPaymentActivity.class, qr(2));
        // With a 2-second timeout and no payment marked, the 10-second wait expects code 1008.
        assertTrue(phone.waitFor(() -> phone.resultCode() == 1008, 10000));
    }
}
