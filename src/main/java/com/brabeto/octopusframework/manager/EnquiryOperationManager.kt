/*
 * Runs card enquiries in three variants: a tutorial run, an MPOS enquiry with an optional token
 * and device id, and an MPOS enquiry carrying an HMAC, spId and time stamp. Each overload builds
 * its own string table and passes it, with the enquiry and OMN URLs, the user agent and the stored
 * UUID, to the CardEnquiryUtil from CardUtilFactory. It then registers a result listener. Results
 * and errors land in the LiveData fields and clear isRequesting, while command-state updates are
 * posted separately.
 */
package com.brabeto.octopusframework.manager

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alratec.apptypeinterface.Executor
import com.alratec.apptypeinterface.TransactionType
import com.brabeto.cardoperation.CardUtilFactory
import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.cardoperation.core.controller.reader.nfc.CommandStatesListener
import com.brabeto.cardoperation.enquiry.CardEnquiryUtil
import com.brabeto.cardoperation.enquiry.pojo.CardData
import com.brabeto.cardoperation.util.DeviceUtil
import com.brabeto.octopusframework.config.AppConfig
import com.brabeto.octopusframework.constants.Constants
import java.util.Hashtable

class EnquiryOperationManager() : ViewModel() {

    val cardData = MutableLiveData<CardData>()
    val throwable = MutableLiveData<Throwable?>()
    val commandState = MutableLiveData<Boolean>()

    /**
     * All three overloads share this flag, so only one enquiry of any kind can be in flight at a
     * time; calls made meanwhile are dropped without a callback.
     */
    private var isRequesting = false
    private var mContext: Context? = null

    /**
     * Tutorial
     */
    fun executeCardOperation(
        aContext: Context,
        applicationType: CardOpFramework.ApplicationType,
        oosType: Int,
        executor: Executor?,
        omaConfig: String,
        sdkVersion: String
    ) {
        // Stored before the guard, so the context is replaced even when the call is then ignored.
        mContext = aContext

        if (!isRequesting) {
            isRequesting = true
            val commandTableArgs = Hashtable<String, String?>()
            commandTableArgs[Constants.OMA_CONFIG] = omaConfig

            // The tutorial run sends no token or device id, only the config plus the tutorial flag
            // and mode.
            commandTableArgs[Constants.TUTORIAL] = "1"
            commandTableArgs[Constants.ENQUIRY_MODE] = "TUTORIAL"

            val commandStatesListener = CommandStatesListenerImpl()

            val pairing = CardUtilFactory.getInstance().cardEnquiryUtil
            // No timeout interceptor is passed and the transaction type is fixed to Enquiry. The
            // result listener is attached only after cardEnquiry returns.
            pairing.cardEnquiry(
                aContext,
                applicationType,
                oosType,
                executor,
                AppConfig.ENQUIRY_URL,
                commandTableArgs,
                DeviceUtil.getUserAgent(aContext, sdkVersion, oosType),
                SharedPreferenceHelper.getInstance().getUUID(aContext),
                commandStatesListener,
                null,
                TransactionType.Enquiry,
                AppConfig.OMN_URL
            )
            pairing.getCardEnquiryResult(CardEnquiryOperationResponseListener())
        }
    }

    /**
     * MPOS enquiry with a token
     */
    fun executeCardOperation(
        aContext: Context,
        applicationType: CardOpFramework.ApplicationType,
        oosType: Int,
        executor: Executor?,
        omaConfig: String,
        sdkVersion: String,
        token: String?,
        deviceId: String?
    ) {
        mContext = aContext

        if (!isRequesting) {
            isRequesting = true
            val commandTableArgs = Hashtable<String?, String?>()
            commandTableArgs[Constants.OMA_CONFIG] = omaConfig
            commandTableArgs[Constants.ENQUIRY_MODE] = "MPOS"
            // Only null is filtered here, unlike the isEmpty checks in the payment path, so an
            // empty token or device id is still sent as an empty string.
            if (token != null) {
                commandTableArgs[Constants.TOKEN] = token
            }
            if (deviceId != null) {
                commandTableArgs[Constants.MPOS_ID] = deviceId
            }

            val commandStatesListener = CommandStatesListenerImpl()

            val pairing = CardUtilFactory.getInstance().cardEnquiryUtil
            pairing.cardEnquiry(
                aContext,
                applicationType,
                oosType,
                executor,
                AppConfig.ENQUIRY_URL,
                commandTableArgs,
                DeviceUtil.getUserAgent(aContext, sdkVersion, oosType),
                SharedPreferenceHelper.getInstance().getUUID(aContext),
                commandStatesListener,
                null,
                TransactionType.Enquiry,
                AppConfig.OMN_URL
            )
            pairing.getCardEnquiryResult(CardEnquiryOperationResponseListener())
        }
    }

    /**
     * MPOS enquiry, sending the HMAC, spId and timeStamp
     */
    fun executeCardOperation(
        aContext: Context,
        applicationType: CardOpFramework.ApplicationType,
        oosType: Int,
        executor: Executor?,
        omaConfig: String,
        sdkVersion: String, deviceId: String?, mposHmac: String, spId: String, timeStamp: String
    ) {
        mContext = aContext

        if (!isRequesting) {
            isRequesting = true
            val commandTableArgs = Hashtable<String?, String?>()
            commandTableArgs[Constants.OMA_CONFIG] = omaConfig
            commandTableArgs[Constants.ENQUIRY_MODE] = "MPOS"
            if (deviceId != null) {
                commandTableArgs[Constants.MPOS_ID] = deviceId
            }
            // The HMAC, spId and time stamp are non-null parameters and are always sent; only the
            // device id is optional.
            commandTableArgs[Constants.MPOS_HMAC] = mposHmac
            commandTableArgs[Constants.SP_ID_V2] = spId
            commandTableArgs[Constants.TIME_STAMP] = timeStamp

            val commandStatesListener = CommandStatesListenerImpl()

            val pairing = CardUtilFactory.getInstance().cardEnquiryUtil
            pairing.cardEnquiry(
                aContext,
                applicationType,
                oosType,
                executor,
                AppConfig.ENQUIRY_URL,
                commandTableArgs,
                DeviceUtil.getUserAgent(aContext, sdkVersion, oosType),
                SharedPreferenceHelper.getInstance().getUUID(aContext),
                commandStatesListener,
                null,
                TransactionType.Enquiry,
                AppConfig.OMN_URL
            )
            pairing.getCardEnquiryResult(CardEnquiryOperationResponseListener())
        }
    }

    /**
     * These callbacks use setValue, which LiveData allows only on the main thread, so they must
     * arrive there. A null CardData or Throwable is stored as it is.
     */
    private inner class CardEnquiryOperationResponseListener : CardEnquiryUtil.CardEnquiryResultListener {
        override fun cardEnquiryResultResponseListener(cardData: CardData?) {
            isRequesting = false

            this@EnquiryOperationManager.cardData.value = cardData
        }

        override fun cardEnquiryResultErrorResponseListener(throwable: Throwable?) {
            isRequesting = false
            this@EnquiryOperationManager.throwable.value = throwable
        }
    }


    private inner class CommandStatesListenerImpl : CommandStatesListener {
        override fun commandState(success: Boolean) {
            // Unlike the result callbacks, postValue may be called from any thread and delivers on
            // the main thread. Rapid successive posts can be merged, so observers may see only the
            // latest value.
            commandState.postValue(success)

        }
    }


}
