/*
 * Base ViewModel that holds the observable outputs of card operations and enquiries, together with
 * the listener classes that feed them. Subclasses hand these inner listeners to the card
 * libraries. The result and error callbacks clear isRequesting and post their payload, while the
 * command-state listener only forwards its boolean.
 */
package com.brabeto.octopusframework.manager

import androidx.lifecycle.ViewModel
import com.brabeto.cardoperation.core.controller.reader.nfc.CommandStatesListener
import com.brabeto.cardoperation.enquiry.CardEnquiryUtil
import com.brabeto.cardoperation.enquiry.pojo.CardData
import com.brabeto.cardoperation.payment.CardUtil
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse
import com.brabeto.utilities.util.LogUtil

open class CardOperationViewModel : ViewModel() {

    /**
     * Each setter replaces the whole event object, so observers attached to the previous instance
     * stop receiving values.
     */
    var cardOperationResponse = SingleLiveEvent<CardOperationResponse>()
        set(value) {
            field = value
        }
    var cardData = SingleLiveEvent<CardData>()
        set(value) {
            field = value
        }
    var throwable = SingleLiveEvent<Throwable>()
        set(value) {
            field = value
        }
    var commandState = SingleLiveEvent<Boolean>()
        set(value) {
            field = value
        }
    /**
     * Set to true on a SUCCESS result. None of these listeners sets it back to false, so it stays
     * true across later calls unless something outside resets it.
     */
    var isCardOperationSuccessful = false
        set(value) {
            field = value
        }

    /**
     * Subclasses check this guard before starting a request and then set it to true; only the
     * result and error callbacks below clear it.
     */
    protected var isRequesting = false

    protected inner class CardOperationResponseListener : CardUtil.CardOperationResultListener {
        override fun cardOperationResultResponseListener(cardOperationResponse: CardOperationResponse) {
            LogUtil.d("TapCardFragment trigger recreate cardOperationResultResponseListener")
            isRequesting = false
            // A result other than SUCCESS still posts the response but leaves the success flag
            // unchanged.
            if (cardOperationResponse.result == CardOperationResponse.CardOperationResult.SUCCESS) {
                isCardOperationSuccessful = true
            }
            this@CardOperationViewModel.cardOperationResponse.postValue(cardOperationResponse)

        }

        override fun cardOperationResultErrorResponseListener(throwable: Throwable) {
            LogUtil.d("TapCardFragment trigger recreate cardOperationResultErrorResponseListener")
            isRequesting = false
            this@CardOperationViewModel.throwable.postValue(throwable)

        }
    }

    protected inner class CardEnquiryOperationResponseListener : CardEnquiryUtil.CardEnquiryResultListener {
        override fun cardEnquiryResultResponseListener(cardData: CardData) {
            LogUtil.d("cardEnquiryResultResponseListener")
            isRequesting = false
            this@CardOperationViewModel.cardData.postValue(cardData)

        }

        override fun cardEnquiryResultErrorResponseListener(throwable: Throwable) {
            LogUtil.d("cardEnquiryResultErrorResponseListener")
            isRequesting = false
            this@CardOperationViewModel.throwable.postValue(throwable)

        }
    }

    /**
     * Does not touch isRequesting, so a command-state update never ends a request.
     */
    protected inner class CommandStatesListenerImpl : CommandStatesListener {
        override fun commandState(success: Boolean) {
            LogUtil.d { "commandState=$success" }
            commandState.postValue(success)
        }
    }
}
