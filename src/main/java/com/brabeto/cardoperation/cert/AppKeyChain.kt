/*
 * Lazily decodes an RSA public key from an X.509-encoded raw resource read through
 * ResourcesManager, then reuses that key on later accesses.
 */
package com.brabeto.cardoperation.cert

import com.brabeto.cardoperation.R
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

class AppKeyChain(private val resourcesManager: ResourcesManager) {
    val certPinInfoJwsVerificationKey: PublicKey by lazy {
        KeyFactory.getInstance("RSA").generatePublic(
            X509EncodedKeySpec(resourcesManager.readRawFileAsByteArray(R.raw.cert_pin_sign_pubkey)))
    }
}
