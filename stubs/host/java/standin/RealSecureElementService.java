/*
 * Part of the SIM stand-in: Robolectric replaces the secure element service's binder glue
 * (ISecureElementService.Stub) with canned applets; this empty shadow (robolectric.properties)
 * puts the framework's own code back, so SEService reaches the StandInSim bound to it.
 */
package standin;

import org.robolectric.annotation.Implements;

@Implements(className = "android.se.omapi.ISecureElementService$Stub", isInAndroidSdk = false)
public class RealSecureElementService {
}
