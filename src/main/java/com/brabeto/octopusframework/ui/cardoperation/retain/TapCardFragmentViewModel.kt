/*
 * Retains tap-card flow state in a ViewModel so values persist across fragment recreation until
 * the ViewModel is cleared. This state covers flags, card operation results, check-success
 * details, retry counts and codes. Properties declared without an initializer get their defaults
 * in the init block, which runs once on construction. Only displayQrButton is observable; other
 * fields must be read and written directly by the owning fragment.
 */
package com.brabeto.octopusframework.ui.cardoperation.retain

import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.octopusframework.pojo.CardOperationInfo
import com.brabeto.octopusframework.pojo.IncompleteInfo

class TapCardFragmentViewModel : ViewModel() {

    /**
     * Must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationType: CardOpFramework.ApplicationType

    // Retain data types
    var oosType: Int
    var isCheckSuccessRequired: Boolean
    var hasAlreadyShowTimeoutDialog: Boolean
    var hasQrCode: Boolean
    var sdkVersion: String
    var cardOperationInfo: CardOperationInfo?
    var cancelCardOperationInfo: CardOperationInfo?
    var isCurrentIncomplete: Boolean
    var incompleteInfo: IncompleteInfo?

    var checkSuccessCurrentFlowStatus: Status?
    var checkSuccessIntent: Intent?
    var checkSuccessTempMessage: String?
    var checkSuccessTempStatus: String?

    var merchantName: String?
    var shopName: String?
    var receiptId: String?
    var hasSuccessScreen: Boolean
    var hasStartAppLoading: Boolean
    var ticket: String?
    var r1Code: String
    var rOtherCode: Int
    var token: String?
    var r47Code: String
    var r1000CardOpCallRetryCount: Int
    var timer: Long = 0
    var r1000Code: String
    var deviceId: String?
    var omaConfig: String

    val displayQrButton = MutableLiveData<Boolean>()

    /**
     * The properties above have no initializers, so Kotlin requires each to be assigned here
     * before the object is usable.
     */
    init {
        oosType = 2
        sdkVersion = ""
        hasAlreadyShowTimeoutDialog = false
        hasQrCode = false
        cardOperationInfo = null
        cancelCardOperationInfo = null
        isCurrentIncomplete = false
        incompleteInfo = null
        isCheckSuccessRequired = false
        checkSuccessIntent = null
        checkSuccessCurrentFlowStatus = null
        checkSuccessTempMessage = null
        checkSuccessTempStatus = null
        merchantName = ""
        shopName = ""
        receiptId = ""
        // The success screen and app loading flags default to enabled; the other flags default to
        // false.
        hasSuccessScreen = true
        hasStartAppLoading = true
        ticket = null
        r1Code = ""
        rOtherCode = 0
        token = null
        r47Code = ""
        r1000CardOpCallRetryCount = 0
        r1000Code = ""
        deviceId = ""
        omaConfig = ""
        // LiveData.setValue asserts the main thread, so this ViewModel must be created there.
        displayQrButton.value = true
    }

    /**
     * Records why the check-success flow ended, kept in checkSuccessCurrentFlowStatus.
     */
    enum class Status {
        CANCEL, TIMEOUT, FAILED, ALREADY_SUCCESS_BY_OEPAY, SWITCH_TO_QR
    }

}
