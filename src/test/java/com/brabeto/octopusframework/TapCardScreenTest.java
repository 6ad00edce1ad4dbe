package com.brabeto.octopusframework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brabeto.octopusframework.ui.cardoperation.activity.TapCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TapCardScreenTest {

    @Test
    public void tapCardScreenOpensFromItsIntentWithItsViews() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TapCardActivity.class)
                .putExtra("application_type", "TYPE_1")
                .putExtra("token", "token-1")
                .putExtra("oosType", 2)
                .putExtra("deviceId", "device-1")
                .putExtra("receiptId", "R1")
                .putExtra("merchant_name", "Tea House");
        ActivityController<TapCardActivity> controller = Robolectric.buildActivity(TapCardActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TapCardActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.title_textview);
        assertNotNull(title);
        assertNotNull(activity.findViewById(R.id.payment_dialog_cancel_button));
        assertNotNull(activity.findViewById(R.id.payment_dialog_tap_card_image));
        assertTrue(title.getText().length() > 0);
    }
}
