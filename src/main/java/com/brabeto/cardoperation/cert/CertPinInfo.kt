/*
 * Turns the claims of a parsed JWS payload into certificate pinning data and answers per-host
 * lookups over it. fromJwsPayload reads fields with safe casts, so absent or wrongly typed entries
 * become null or are dropped; only the last update time must be present and parse. Pinnings refer
 * to certs by name, and the lookups resolve those names against the cert list, skipping names with
 * no match.
 */
package com.brabeto.cardoperation.cert

import io.jsonwebtoken.Claims
import java.net.URL
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

class CertPinInfo(
    val apiVersion: Int?,
    val lastUpdateTime: OffsetDateTime,
    val pinnings: List<Pinning>?,
    val certs: List<Cert>?
) {
    data class Pinning(
        val domain: String?,
        val certs: List<String>?
    ) {
        companion object {
            const val KEY_DOMAIN = "domain"
            const val KEY_CERTS  = "certs"
        }
    }
    data class Cert(
        val name: String,
        val validFrom: OffsetDateTime?,
        val validUntil: OffsetDateTime?,
        val publicKeySha256: String?,
        val certX509: String?
    ) {
        companion object {
            const val KEY_VALID_FROM      = "validFrom"
            const val KEY_VALID_UNTIL     = "validUntil"
            const val KEY_PUBLIC_KEY_SHA_256 = "publicKeySha256"
            const val KEY_CERT_X509       = "certX509"
        }
    }

    /**
     * Pinnings with a null domain are dropped and a null cert-name list gives an empty list; for
     * duplicate domains toMap keeps the last entry.
     */
    fun getCertsForAllUrlHosts(): Map<String, List<Cert>>? =
        pinnings?.mapNotNull {
            pinning -> pinning.domain?.to(pinning.certs?.mapNotNull {
                name -> certs?.firstOrNull { it.name == name }
            } ?: listOf())
        }?.toMap()

    /**
     * Only the first pinning whose domain equals the host exactly is used; the result is null when
     * pinnings is null, no domain matches or its cert names are null.
     */
    fun getCertsForUrlHost(urlHost: String): List<Cert>? =
        pinnings?.firstOrNull{ it.domain == urlHost }?.certs?.mapNotNull {
            name -> certs?.firstOrNull { it.name == name }
        }

    fun getCertsForUrl(url: URL) = getCertsForUrlHost(url.host)

    companion object {
        private const val KEY_LAST_UPDATE_TIME = "lastUpdateTime"
        private const val KEY_API_VERSION      = "apiVersion"
        private const val KEY_PINNING          = "pinning"
        private const val KEY_CERTS            = "certs"
        // Z parses offsets written like +0100; forms such as +01:00 or a bare Z fail.
        private const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

        private val dateTimeFormatter = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT)

        fun fromJwsPayload(jwsPayload: Claims): CertPinInfo {
            // Any value that is not an Int, including other number types, becomes null.
            val apiVersion = jwsPayload[KEY_API_VERSION] as? Int
            val lastUpdate = jwsPayload[KEY_LAST_UPDATE_TIME] as? String
            val pinning = jwsPayload[KEY_PINNING] as? List<*>
            val certs = jwsPayload[KEY_CERTS] as? Map<*, *>
            // A missing or non-string value throws NullPointerException, and a value not matching
            // the pattern throws DateTimeParseException.
            val lastUpdateTime = OffsetDateTime.parse(lastUpdate!!, dateTimeFormatter)

            val pinnings = pinning?.mapNotNull { item ->
                (item as? Map<*, *>)?.let { map ->
                    val domain = map[Pinning.KEY_DOMAIN] as? String
                    val certs = (map[Pinning.KEY_CERTS] as? List<*>)?.mapNotNull { it as? String }
                    Pinning(domain, certs)
                }
            }

            // Each map key names a Cert; null, non-string or empty keys are dropped, while a
            // non-map value still yields a Cert with every other field null.
            val certsList = certs?.entries?.mapNotNull { pair ->
                val name = pair.key as? String
                val map = pair.value as? Map<*, *>
                if (name.isNullOrEmpty()) null
                else {
                    // A present but malformed date string throws and aborts the whole parse.
                    val validFrom = (map?.get(Cert.KEY_VALID_FROM) as? String)?.let { OffsetDateTime.parse(it, dateTimeFormatter) }
                    val validUntil = (map?.get(Cert.KEY_VALID_UNTIL) as? String)?.let { OffsetDateTime.parse(it, dateTimeFormatter) }
                    val publicKeySha256 = map?.get(Cert.KEY_PUBLIC_KEY_SHA_256) as? String
                    val certX509 = map?.get(Cert.KEY_CERT_X509) as? String
                    Cert(name, validFrom, validUntil, publicKeySha256, certX509)
                }
            }

            return CertPinInfo(apiVersion, lastUpdateTime, pinnings, certsList)
        }
    }

}
