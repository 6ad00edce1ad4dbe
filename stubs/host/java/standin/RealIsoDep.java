/*
 * Part of the stand-in card: see RealTagTechnology. IsoDep's own transceive, through the tag service.
 */
package standin;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implements;

@Implements(IsoDep.class)
public class RealIsoDep {
}
