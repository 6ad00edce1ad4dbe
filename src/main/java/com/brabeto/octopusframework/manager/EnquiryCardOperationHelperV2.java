/*
 * Turns the outcome of a card enquiry, either a CardData result or a thrown error, into an
 * OperationResult posted on cardOperationResultLiveData, and posts any non-empty card registration
 * hex string on cardOperationRegCardLiveData. init must run before any response arrives, because
 * failure messages are looked up from the prefix and fallback resource it stores. A successful
 * result turns detector polling off and plays the success sound. Failures get a message resolved
 * from the status code and play the failure sound. Bad taps and non-SSL errors are first passed to
 * badTapHandling, and when it returns true nothing is posted. showTimeoutDialog reports a
 * countdown timeout through the same result channel.
 */
package com.brabeto.octopusframework.manager;

import android.text.TextUtils;

import com.brabeto.cardoperation.core.controller.CardOpFramework;
import com.brabeto.cardoperation.enquiry.pojo.CardData;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;
import com.brabeto.octopusframework.pojo.OperationResult;
import com.brabeto.utilities.util.LogUtil;

import javax.net.ssl.SSLPeerUnverifiedException;

public class EnquiryCardOperationHelperV2 extends CardOperationHelperV2 {

    /**
     * Joined with the status digits to form the name of the string resource used as the failure
     * message.
     */
    private String mErrorCodePrefix;
    /**
     * Message handed to badTapHandling when the enquiry throws a non-SSL error.
     */
    private String mR1Code;
    /**
     * Resource id used as the message when no resource matches the prefix plus code.
     */
    private int mROtherCode;

    /**
     * Receives every outcome that is not absorbed by badTapHandling: success, categorized failure,
     * thrown error or timeout.
     */
    private SingleLiveEvent<OperationResult> cardOperationResultLiveData = new SingleLiveEvent<>();
    /**
     * Posted only on SUCCESS and INCOMPLETE, and only when the registration hex string is
     * non-empty.
     */
    private SingleLiveEvent<String> cardOperationRegCardLiveData = new SingleLiveEvent<>();

    public SingleLiveEvent<OperationResult> getCardOperationResultLiveData() {
        return cardOperationResultLiveData;
    }

    public SingleLiveEvent<String> getCardOperationRegCardLiveData() {
        return cardOperationRegCardLiveData;
    }

    /**
     * The base class is initialized first, then the message-lookup values are stored for later
     * responses.
     */
    public void init(CardOpFramework.ApplicationType mApplicationType,
                     String mErrorCodePrefix,
                     String mR1Code,
                     int mROtherCode,
                     boolean nfcDisabledAlertDialogByHubPage,
                     boolean reSettingNFCDisabledAlertDialogByHubPage) {
        super.init(mApplicationType, nfcDisabledAlertDialogByHubPage, reSettingNFCDisabledAlertDialogByHubPage);
        this.mErrorCodePrefix = mErrorCodePrefix;
        this.mR1Code = mR1Code;
        this.mROtherCode = mROtherCode;
    }

    /**
     * The response must be non-null, since its result is read right away. Only SUCCESS is handled
     * here; every other result goes to the failure path with the OperationResult that already
     * holds the response.
     */
    public void onCardEnquiryResponse(CardData mCardEnquiryResponse) {
        OperationResult operationResult = new OperationResult();
        operationResult.setResponse(mCardEnquiryResponse);
        LogUtil.i("card enquiry result=" + mCardEnquiryResponse.getCardOperationResult());
        LogUtil.d("card enquiry result=" + mCardEnquiryResponse.getBaymaxHexString());
        if (mCardEnquiryResponse.getCardOperationResult() == CardOperationResponse.CardOperationResult.SUCCESS) {
            LogUtil.d("transceive retry22");
            mDetector.allowPolling(false);
            playSound(ApplicationInitHelper.Companion.getInstance().application, true, mCardEnquiryResponse.getAlertCode());
            if (!TextUtils.isEmpty(mCardEnquiryResponse.getCardRegHexString())) {
                cardOperationRegCardLiveData.postValue(mCardEnquiryResponse.getCardRegHexString());
            }
            operationResult.setCardOperationResult(CardOperationResponse.CardOperationResult.SUCCESS);
            cardOperationResultLiveData.postValue(operationResult);
        } else {
            unsuccessfulCardOperationResultHandling(mCardEnquiryResponse, operationResult);
        }
    }

    /**
     * The status must be non-null. For example, "R12" gives the code "12". A status with no "R",
     * such as "05", becomes code "XX" and status "RXX".
     */
    private void unsuccessfulCardOperationResultHandling(CardData mCardEnquiryResponse,
                                                         OperationResult operationResult) {
        LogUtil.d("transceive dismissDialog");
        String status = mCardEnquiryResponse.getStatus();
        // error code without the leading "R", used to look up the message resource
        String errorCode;
        if (status.contains("R")) {
            errorCode = status.substring(1);
        } else {
            errorCode = "XX";
            status = "R" + errorCode;
        }
        // With a prefix "enq_" and code "12", the looked-up name is "enq_12". If no resource has
        // that name, mROtherCode supplies the text.
        StringIdentifierHelper stringIdentifierHelper = new StringIdentifierHelper(ApplicationInitHelper.Companion.getInstance().application, mErrorCodePrefix + errorCode);
        stringIdentifierHelper.setDefaultResource(mROtherCode);
        String finalErrorCodeContent = stringIdentifierHelper.getString();
        operationResult.setCardOperationResult(mCardEnquiryResponse.getCardOperationResult());
        operationResult.setStatus(status);
        operationResult.setErrorMsg(finalErrorCodeContent);
        // Every branch plays the failure sound and posts the result, except BAD_TAP when
        // badTapHandling returns true. NOT_REGISTERED is the only branch that does not call
        // resetHandler. INCOMPLETE also posts the registration hex string.
        switch (mCardEnquiryResponse.getCardOperationResult()) {
            case BAD_TAP:
                LogUtil.d("transceive real badtap");
                // The raw status from the response is passed here, not the normalized one. A
                // status with no "R" therefore reaches badTapHandling as it was, not as "RXX".
                if (!badTapHandling(finalErrorCodeContent, mCardEnquiryResponse.getStatus())) {
                    LogUtil.d("badtap unsuccessfulCardOperationResultHandling");
                    resetHandler();
                    playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                    cardOperationResultLiveData.postValue(operationResult);
                }
                break;
            case NOT_REGISTERED:
                LogUtil.d("not registered");
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;
            case UPDATE:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;
            case INCOMPLETE:
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                resetHandler();
                if (!TextUtils.isEmpty(mCardEnquiryResponse.getCardRegHexString())) {
                    cardOperationRegCardLiveData.postValue(mCardEnquiryResponse.getCardRegHexString());
                }
                cardOperationResultLiveData.postValue(operationResult);
                break;
            case CARD_INVALID:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;
            case CARD_BLOCKED:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;
            default:
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                resetHandler();
                cardOperationResultLiveData.postValue(operationResult);
                break;
        }
    }

    /**
     * An SSL peer failure is always reported as SSL_PEER_UNVERIFIED_EXCEPTION. Any other throwable
     * is first offered to badTapHandling and, if not absorbed, is reported as IO_EXCEPTION
     * whatever its real type. Neither branch sets a status or message on the result.
     */
    public void onCardEnquiryErrorResponse(Throwable e) {
        LogUtil.i("card enquiry failed:" + e.toString());
        e.printStackTrace();
        OperationResult operationResult = new OperationResult();
        if (e instanceof SSLPeerUnverifiedException) {
            playSound(ApplicationInitHelper.Companion.getInstance().application, false);
            resetHandler();
            mDetector.allowPolling(false);
            operationResult.setCardOperationResult(CardOperationResponse.CardOperationResult.SSL_PEER_UNVERIFIED_EXCEPTION);
            cardOperationResultLiveData.postValue(operationResult);
        } else {
            LogUtil.d("transceive fake badtap");
            if (!badTapHandling(mR1Code, "RXX")) {
                mDetector.allowPolling(false);
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                operationResult.setCardOperationResult(CardOperationResponse.CardOperationResult.IO_EXCEPTION);
                cardOperationResultLiveData.postValue(operationResult);
            }
        }
    }

    /**
     * Instead of showing a dialog, this posts a COUNT_DOWN_TIMEOUT result that carries the timeout
     * text and no status.
     */
    @Override
    protected void showTimeoutDialog(String timeoutContent) {
        OperationResult operationResult = new OperationResult();
        operationResult.setErrorMsg(timeoutContent);
        operationResult.setCardOperationResult(CardOperationResponse.CardOperationResult.COUNT_DOWN_TIMEOUT);
        cardOperationResultLiveData.postValue(operationResult);
    }
}
