/*
 * Part of the stand-in card: Robolectric fakes android.nfc.tech's connect and IsoDep's transceive
 * with canned answers; these empty shadows (listed in robolectric.properties) put the framework's
 * own code back, so that the app's NfcF and IsoDep reach the tag service of a StandInCard.
 */
package standin;

import org.robolectric.annotation.Implements;

@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class RealTagTechnology {
}
