/*
 * The start: plays the merchant app and the phone (Phone) around the app under Robolectric, its
 * host here. Run as README says:
 *   -Dlaunch.activity=TapCardActivity (or EnquiryCardActivity, GetOldCardIdActivity,
 *     IncompleteActivity, QrDisplayPaymentActivity)
 *   -Dlaunch.extras="application_type=TYPE_1;token=t1;oosType:int=2;has_success_screen:bool=true"
 *   -Dlaunch.amount=25.50 -Dlaunch.merchant="Tea House"   (the payment the stand-in server holds for the token)
 *   -Dlaunch.card=felica|isodep -Dlaunch.balance=100.00   (the stand-in card tapped when the screen waits for one)
 *   -Dlaunch.press=Done   (the button the user presses at the end, if the screen shows it)
 * It prints what the screen shows and the result code and extras the activity hands back.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Phone phone = new Phone();
        try {
            Intent extras = new Intent();
            String token = null;
            for (String pair : System.getProperty("launch.extras", "application_type=TYPE_1;token=token-1;oosType:int=2;deviceId=device-1;receiptId=R-1;has_success_screen:bool=true").split(";")) {
                if (pair.isBlank()) {
                    continue;
                }
                String[] kv = pair.split("=", 2);
                String[] nameType = kv[0].split(":");
                switch (nameType.length > 1 ? nameType[1] : "") {
                    case "int":
                        extras.putExtra(nameType[0], Integer.parseInt(kv[1]));
                        break;
                    case "bool":
                        extras.putExtra(nameType[0], Boolean.parseBoolean(kv[1]));
                        break;
                    default:
                        extras.putExtra(nameType[0], kv[1]);
                }
                if (nameType[0].equals("token")) {
                    token = kv[1];
                }
            }
            if (token != null) {
                phone.server.addPayment(token, cents(System.getProperty("launch.amount", "25.50")),
                        System.getProperty("launch.merchant", "Tea House"));
            }
            String activity = System.getProperty("launch.activity", "TapCardActivity");
            Class<? extends Activity> activityClass = Class.forName(activity.contains(".") ? activity
                    : (activity.startsWith("QrDisplay") ? "com.brabeto.octopusframework.ui.qrdisplay."
                    : "com.brabeto.octopusframework.ui.cardoperation.activity.") + activity).asSubclass(Activity.class);
            phone.start(activityClass, extras);
            System.out.println("screen: " + phone.screenTexts());
            phone.waitFor(phone::isWaitingForCard, 3000);
            if (phone.isWaitingForCard()) {
                StandInCard card = new StandInCard(!"isodep".equals(System.getProperty("launch.card")), 12345678, 87654321,
                        cents(System.getProperty("launch.balance", "100.00")));
                phone.tap(card);
                phone.waitFor(() -> phone.isFinishing() || phone.resultCode() != 0, 15000);
                System.out.println("card tapped; it now holds " + BigDecimal.valueOf(card.balanceCents(), 2));
                System.out.println("screen: " + phone.screenTexts());
            }
            String press = System.getProperty("launch.press", "Done");
            if (!press.isEmpty() && phone.press(press)) {
                System.out.println("pressed: " + press);
            }
            System.out.println("result code: " + phone.resultCode());
            Intent result = phone.resultIntent();
            Bundle out = result == null ? null : result.getExtras();
            if (out != null) {
                for (String key : out.keySet()) {
                    System.out.println("  " + key + " = " + out.get(key));
                }
            }
        } finally {
            phone.close();
        }
    }

    private static int cents(String amount) {
        return new BigDecimal(amount).movePointRight(2).intValueExact();
    }
}
