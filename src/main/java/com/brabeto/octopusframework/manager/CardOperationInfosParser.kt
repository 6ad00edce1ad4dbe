/*
 * Turns a card operation JSON object into a CardOperationInfo and returns it in a map keyed by the
 * caller's token. parseCardOperationInfo copies plain fields with opt getters, scales the amounts,
 * parses the transaction time with the shared formatter, and maps the status, type, retry card
 * type and allowed payment methods. It hands the localized merchant names and descriptions to the
 * two helpers. Any exception is printed and swallowed, so the caller then gets an empty map, not a
 * partly filled entry.
 */
package com.brabeto.octopusframework.manager

import com.brabeto.cardoperation.payment.pojo.CardOperationStatus
import com.brabeto.cardoperation.payment.pojo.CardOperationType
import com.brabeto.cardoperation.payment.pojo.Description
import com.brabeto.cardoperation.payment.pojo.MerchantNames
import com.brabeto.octopusframework.pojo.CardOperationInfo
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import org.json.JSONObject

class CardOperationInfosParser {
    companion object {
        /**
         * Expects a time with a numeric zone offset such as +0800; one formatter instance is
         * shared by every parse call.
         */
        val txnTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US)
        fun parseCardOperationInfo(
            token: String,
            jsonObject: JSONObject
        ): HashMap<String, CardOperationInfo> {
            val tokenCardOperationInfoMap: HashMap<String, CardOperationInfo> =
                HashMap<String, CardOperationInfo>();
            try {
                val cardOperationInfo = CardOperationInfo();
                // opt getters never throw on a missing key: strings become empty and numbers
                // become zero.
                cardOperationInfo.retryCardId = jsonObject.optString("retryCardId")
                cardOperationInfo.timeout = jsonObject.optLong("timeout")
                cardOperationInfo.merchantId = jsonObject.optInt("merchantId")
                cardOperationInfo.gatewayId = jsonObject.optInt("gatewayId")
                cardOperationInfo.beReference = jsonObject.optString("beReference")
                cardOperationInfo.merchantNames = parseMerchantName(jsonObject)
                cardOperationInfo.description = parseDescription(jsonObject)
                // The integer value is divided by ten, so 125 becomes 12.5; dividing by ten always
                // terminates, so divide without a scale cannot throw here. optInt truncates
                // fractional input, so 12.7 is read as 12.
                if (jsonObject.has("amount")) {
                    cardOperationInfo.amount = BigDecimal(jsonObject.optInt("amount"))
                        .divide(BigDecimal(10))
                }
                if (jsonObject.has("remainingValue")) {
                    cardOperationInfo.remainingValue =
                        BigDecimal(jsonObject.optInt("remainingValue"))
                            .divide(BigDecimal(10))
                }
                // These keys are copied only when present, so absent ones keep the object's own
                // value and do not become empty strings.
                if (jsonObject.has("cardId")) {
                    cardOperationInfo.cardId = jsonObject.optString("cardId")
                }
                if (jsonObject.has("accountId")) {
                    cardOperationInfo.accountId = jsonObject.optString("accountId")
                }
                if (jsonObject.has("oosRefNo")) {
                    cardOperationInfo.oosRefNo = jsonObject.optString("oosRefNo")
                }
                if (jsonObject.has("transactionTime")) {
                    val transactionTime = jsonObject.optString("transactionTime")
                    // An empty value gives null; a value that cannot be parsed throws
                    // ParseException, which the outer catch turns into an empty result map.
                    cardOperationInfo.transactionTime = if (transactionTime.isEmpty()) {
                        null
                    } else {
                        txnTimeFormat.parse(transactionTime)
                    }
                }
                if (jsonObject.has("retryCardType")) {
                    cardOperationInfo.setRetryCardType(
                        CardOperationInfo.RetryCardType.valueOfQuietly(
                            jsonObject.optString(
                                "retryCardType"
                            )
                        )
                    )
                }
                cardOperationInfo.status =
                    CardOperationStatus.valueOfQuietly(jsonObject.optString("status"))
                cardOperationInfo.transactionType =
                    CardOperationType.parse(jsonObject.optString("transactionType"))
                // OEP sets isAllowOePay and OOS sets isAllowCard, and other entries are ignored;
                // the flags are only ever switched on, so repeated entries change nothing.
                val txnMethods = jsonObject.optJSONArray("txnMethods");
                if (txnMethods != null) {
                    for (i in 0 until txnMethods.length()) {
                        val method = txnMethods.optString(i);
                        if (method == "OEP") {
                            cardOperationInfo.isAllowOePay = true
                        } else if (method == "OOS") {
                            cardOperationInfo.isAllowCard = true
                        }
                    }
                }
                // Reached only if every step above succeeded.
                tokenCardOperationInfoMap.put(token, cardOperationInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return tokenCardOperationInfoMap;
        }

        /**
         * Returns null when merchantNames is missing or not an object; otherwise each absent
         * language becomes an empty string.
         */
        fun parseMerchantName(jsonObject: JSONObject): MerchantNames? {
            val jsonObject = jsonObject.optJSONObject("merchantNames")
            return if (jsonObject != null) {
                MerchantNames(
                    jsonObject.optString("en"),
                    jsonObject.optString("zh-Hant"),
                    "",
                    jsonObject.optString("default")
                )
            } else {
                null
            }
        }

        /**
         * Same shape as parseMerchantName, but reads the descriptions object.
         */
        fun parseDescription(jsonObject: JSONObject): Description? {
            val jsonObject = jsonObject.optJSONObject("descriptions")
            return if (jsonObject != null) {
                Description(
                    jsonObject.optString("en"),
                    jsonObject.optString("zh-Hant"),
                    "",
                    jsonObject.optString("default")
                )
            } else {
                null
            }
        }
    }
}
