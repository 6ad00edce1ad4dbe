/*
 * Turns each card-operation response or thrown error into an OperationResult and posts it on one
 * of three SingleLiveEvent streams, usually after resetHandler and a sound. init must run first,
 * because it sets the token, error-code prefix, R1/R47 codes and fallback resource. setPageType
 * and updateIncompleteInfo decide whether a failure on a payment-type page is rewritten as an R47
 * incomplete. Several failure paths go through badTapHandling first, and they post only when it
 * returns false. The twistedToR47 flag persists across responses and is copied into every posted
 * result except success.
 */
package com.brabeto.octopusframework.manager;

import android.text.TextUtils;

import com.brabeto.cardoperation.core.controller.CardOpFramework;
import com.brabeto.cardoperation.payment.CardOperationException;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;
import com.brabeto.cardoperation.payment.pojo.impl.CardOperationNFCError;
import com.brabeto.octopusframework.pojo.IncompleteInfo;
import com.brabeto.octopusframework.pojo.OperationResult;
import com.brabeto.utilities.util.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

public class ExecuteCardOperationHelperV2 extends CardOperationHelperV2 {

    /**
     * Receives every outcome posted here: success, failure, thrown error and countdown timeout.
     */
    private SingleLiveEvent<OperationResult> cardOperationResultLiveData;
    /**
     * Receives the card registration hex string, only when a success or INCOMPLETE response
     * carries a non-empty one.
     */
    private SingleLiveEvent<String> cardOperationRegCardLiveData;
    /**
     * Receives the raw response when a payment-type page gets an INCOMPLETE from the framework
     * itself, not one forced by the R47 rule.
     */
    private SingleLiveEvent<CardOperationResponse> cardOperationSaveIncompleteLiveData;

    private String mR47Code;
    private String mToken;
    private String mTicket;
    private String mR1Code;
    private String mErrorCodePrefix;
    /**
     * Resource id set as the default for the message lookup, used when the prefix plus status code
     * key finds nothing.
     */
    private int mROtherCode;
    public enum PageType{AAVS,PAYMENT,DOLLAR,FUND_TRANSFER,REWARDS,ENQUIRY_CARD_INFO,CARD_TRANSFER,ENQUIRY}


    /**
     * Set by any INCOMPLETE result or by a thrown error while the stored incomplete token matches
     * mToken. Within this class it is cleared only by BAD_TAP on AAVS or REWARDS pages, so it
     * carries into later responses.
     */
    private boolean twistedToR47;
    private String status;
    private String errorMsg;
    /**
     * Reset to false at the start of every payment-page failure and read only in the INCOMPLETE
     * branch.
     */
    private boolean forcedToTwistToR47;

    public SingleLiveEvent<OperationResult> getCardOperationResultLiveData() {
        return cardOperationResultLiveData;
    }

    public SingleLiveEvent<String> getCardOperationRegCardLiveData() {
        return cardOperationRegCardLiveData;
    }

    public SingleLiveEvent<CardOperationResponse> getCardOperationSaveIncompleteLiveData() {
        return cardOperationSaveIncompleteLiveData;
    }

    private PageType pageType;
    private IncompleteInfo mIncompleteInfo;


    public ExecuteCardOperationHelperV2() {
        super();
        cardOperationResultLiveData = new SingleLiveEvent<>();
        cardOperationRegCardLiveData = new SingleLiveEvent<>();
        cardOperationSaveIncompleteLiveData = new SingleLiveEvent<>();
    }

    /**
     * Full setup for flows where a pending incomplete payment may exist. mR47Code later replaces
     * the looked-up message whenever a failure is rewritten as R47.
     */
    public void init(CardOpFramework.ApplicationType applicationType, String token, String ticket, IncompleteInfo incompleteInfo, String errorCodePrefix, String r1Code, String r47Code, int rOtherCode, boolean checkAndStartCountdown){
        super.init(applicationType,checkAndStartCountdown,true);
        mToken = token;
        mTicket = ticket;
        mIncompleteInfo = incompleteInfo;
        mErrorCodePrefix = errorCodePrefix;
        mR1Code = r1Code;
        mR47Code = r47Code;
        mROtherCode = rOtherCode;
    }

    /**
     * Shorter setup that leaves mTicket, mIncompleteInfo and mR47Code untouched, so they stay null
     * unless set before. Without incomplete info the R47 rewrite and the R47 status on errors
     * never apply, though updateIncompleteInfo can still supply it.
     */
    public void init(CardOpFramework.ApplicationType applicationType, String token, String errorCodePrefix, String r1Code, int rOtherCode, boolean checkAndStartCountdown){
        super.init(applicationType,checkAndStartCountdown,true);
        mToken = token;
        mErrorCodePrefix = errorCodePrefix;
        mR1Code = r1Code;
        mROtherCode = rOtherCode;
    }



    /**
     * Reports countdown expiry as a COUNT_DOWN_TIMEOUT result carrying the given text, leaving the
     * display to the observer.
     */
    @Override
    protected void showTimeoutDialog(String value) {
        OperationResult operationResult = new OperationResult();
        operationResult.setErrorMsg(value);
        operationResult.setTwistedToR47(twistedToR47);
        operationResult.setCardOperationResult(CardOperationResponse.CardOperationResult.COUNT_DOWN_TIMEOUT);
        cardOperationResultLiveData.postValue(operationResult);
    }

    /**
     * Entry point for a framework response. An NFC error goes to bad-tap handling with the R1 code
     * and status RXX, SUCCESS is posted directly, and every other result goes to
     * unsuccessfulCardOperationResultHandling.
     */
    public void executeCardOperationResponse(CardOperationResponse cardOperationResponse) {

        OperationResult operationResult = new OperationResult();
        operationResult.setResponse(cardOperationResponse);

        // Incremented for every response, successes included, and exposed through getFailCount.
        failCount++;

        if (cardOperationResponse instanceof CardOperationNFCError) {


            // When badTapHandling returns true, nothing is posted for this tap.
            if (!badTapHandling(mR1Code, "RXX")) {
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                operationResult.setCardOperationResult(CardOperationResponse.CardOperationResult.CARD_OPERATION_EXCEPTION);
                operationResult.setTwistedToR47(twistedToR47);
                cardOperationResultLiveData.postValue(operationResult);
            }

            return;
        }
        CardOperationResponse.CardOperationResult cardOperationResult = cardOperationResponse.getResult();

        LogUtil.d("executeCardOperationResponse" + cardOperationResult);

        if (cardOperationResult == CardOperationResponse.CardOperationResult.SUCCESS) {

            resetHandler();

            LogUtil.d("online payment playSound");
            playSound(ApplicationInitHelper.Companion.getInstance().application, true, cardOperationResponse.getAlertCode());

            if (!TextUtils.isEmpty(cardOperationResponse.getCardRegHexString())) {
                cardOperationRegCardLiveData.postValue(cardOperationResponse.getCardRegHexString());
            }

            // Polling is switched off here and in the thrown-error branches, but never for failure
            // results from the framework.
            mDetector.allowPolling(false);
            operationResult.setCardOperationResult(CardOperationResponse.CardOperationResult.SUCCESS);
            cardOperationResultLiveData.postValue(operationResult);

        } else {

            unsuccessfulCardOperationResultHandling(cardOperationResponse, cardOperationResult, operationResult);
        }

    }

    /**
     * Builds the failure result. It derives the status code, looks up its message and may rewrite
     * the result as an R47 incomplete, then the switch picks the posting path.
     */
    private void unsuccessfulCardOperationResultHandling(CardOperationResponse cardOperationResponse, CardOperationResponse.CardOperationResult cardOperationResult, OperationResult operationResult) {
        String paymentCardNumber = cardOperationResponse.getOctopusNo();
        LogUtil.d("paymentCardNumber=" + paymentCardNumber);

        String status = cardOperationResponse.getStatus();
        String statusCode = "XX";
        // Example: status R47 gives statusCode 47 and lookup key prefix+47. A status without an R
        // gives key prefix+XX, and the reported status becomes RXX.
        if (status.contains("R")) {
            statusCode = status.substring(1);
        } else {
            status = "RXX";
        }
        LogUtil.d("unsuccessfulCardOperationResultHandling start get message" + mErrorCodePrefix + statusCode);

        StringIdentifierHelper errorMsgIdentifier = new StringIdentifierHelper(ApplicationInitHelper.Companion.getInstance().application, mErrorCodePrefix + statusCode);
        errorMsgIdentifier.setDefaultResource(mROtherCode);
        String errorMsg = errorMsgIdentifier.getString();
        LogUtil.d("unsuccessfulCardOperationResultHandling finish get message" + errorMsg);

        if (getPageType() == PageType.PAYMENT || getPageType() == PageType.DOLLAR || getPageType() == PageType.FUND_TRANSFER || getPageType() == PageType.CARD_TRANSFER) {
            // These five results are never rewritten, so a TIMEOUT keeps its own code even while
            // an incomplete payment for this token is pending.
            boolean isProbablyAttemptTrx = cardOperationResult == CardOperationResponse.CardOperationResult.BRUTE_FORCE || cardOperationResult == CardOperationResponse.CardOperationResult.TIMEOUT || cardOperationResult == CardOperationResponse.CardOperationResult.UNCONFIRMABLE || cardOperationResult == CardOperationResponse.CardOperationResult.NOT_REGISTERED || cardOperationResult == CardOperationResponse.CardOperationResult.WRITE_CARD_NETWORK_EXCEPTION;
            LogUtil.d("incomplete log 11" + mIncompleteInfo + " ");
            forcedToTwistToR47 = false;

            // a pending incomplete payment for the same token is reported as R47
            if (!isProbablyAttemptTrx) {
                if (mIncompleteInfo != null && !TextUtils.isEmpty(mIncompleteInfo.getToken()) && mIncompleteInfo.getToken().equals(mToken)) {
                    LogUtil.d("incomplete log 22");
                    // forcedToTwistToR47 is set for this response only, so this INCOMPLETE
                    // skips posting to the save-incomplete stream.
                    cardOperationResult = CardOperationResponse.CardOperationResult.INCOMPLETE;
                    // The card number now comes from the stored incomplete record instead of the
                    // response, and the message becomes mR47Code instead of the looked-up text.
                    status = "R47";
                    errorMsg = mR47Code;
                    paymentCardNumber = mIncompleteInfo.getOctopusNo();
                    forcedToTwistToR47 = true;
                }
            }
        }

        LogUtil.d("cardOperationResult=" + cardOperationResult);
        LogUtil.d("cardOperationResult =twistedToR47=" + twistedToR47);

        // From here the result, message, status and card number are fixed in operationResult, and
        // later edits to the local errorMsg do not reach it.
        operationResult.setCardOperationResult(cardOperationResult);
        operationResult.setErrorMsg(errorMsg);
        operationResult.setStatus(status);
        operationResult.setTwistedToR47(twistedToR47);
        operationResult.setIncompletePaymentCardNumber(paymentCardNumber);

        // Most cases run the same reset, failure sound and post. INCOMPLETE and BAD_TAP may defer
        // to badTapHandling and post nothing.
        switch (cardOperationResult) {
            case NOT_REGISTERED:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;
            case REGISTRATION_IN_PROGRESS:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;
            case REGISTRATION_REMOVED:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;

            case INCOMPLETE:
                LogUtil.d("incomplete log 33");

                // Set even when badTapHandling later suppresses the post, so the next response
                // still carries the flag.
                this.twistedToR47 = true;
                operationResult.setTwistedToR47(true);

                if (getPageType() == PageType.PAYMENT || getPageType() == PageType.DOLLAR || getPageType() == PageType.FUND_TRANSFER || getPageType() == PageType.CARD_TRANSFER) {
                    if (!forcedToTwistToR47) {
                        //payment
                        forcedToTwistToR47 = false;
                        LogUtil.d("incomplete log 44");
                        LogUtil.d("ExecuteCardOperationHelper saveIncompletePaymentInfo");
                        cardOperationSaveIncompleteLiveData.postValue(cardOperationResponse);
                    }
                } else if (getPageType() == PageType.AAVS || getPageType() == PageType.REWARDS) {
                    //aavs
                    errorMsg += paymentCardNumber;
                }

                LogUtil.d("transceive badtap 4747");
                // On AAVS and REWARDS pages the message passed here has the card number appended,
                // while operationResult keeps the message set earlier.
                if (!badTapHandling(errorMsg, status)) {
                    resetHandler();
                    playSound(ApplicationInitHelper.Companion.getInstance().application, false);

                    // An INCOMPLETE can carry a registration string too, and it is posted before
                    // the result, as on success.
                    if (!TextUtils.isEmpty(cardOperationResponse.getCardRegHexString())) {
                        cardOperationRegCardLiveData.postValue(cardOperationResponse.getCardRegHexString());
                    }

                    cardOperationResultLiveData.postValue(operationResult);
                }
                break;


            // On payment pages these two never reach INCOMPLETE, because the rewrite above
            // excludes them.
            case TIMEOUT:
            case UNCONFIRMABLE:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;

            case UPDATE:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;
            case NO_AAVS_RECORD:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;
            case AAVS_NO_UPDATE_REQUIRED:
            case AAVS_UPDATE_FAILED:
            case AAVS_UNABLE_CREATE_TRANSACTION:
            case TOO_MANY_FAIL_ATTEMPT:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;


            case NO_REWARDS_RECORD:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;

            case REWARDS_ALREADY_ACTIVATED:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;

            case PASS_RECORD_NOT_FOUND:
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;
            case PASS_SSP_BLOCK_ENCODE:

                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;
            case INPUT_INCORRECT:

                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);
                break;
            case BAD_TAP:
                LogUtil.d("transceive real bad tap");

                if (getPageType() == PageType.AAVS || getPageType() == PageType.REWARDS) {
                    // Only the field is cleared. operationResult already holds the earlier flag,
                    // so the change shows up in later results.
                    this.twistedToR47 = false;
                }

                if (!badTapHandling(errorMsg, status)) {
                    resetHandler();
                    playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                    cardOperationResultLiveData.postValue(operationResult);
                }
                break;
            // Unlisted results get the same reset, failure sound and post as the named ones.
            default:
                LogUtil.d("unsuccessfulCardOperationResultHandling other case");

                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                cardOperationResultLiveData.postValue(operationResult);

                break;
        }
    }

    /**
     * Handles an exception thrown during the card operation. Every branch except SSL peer failure
     * passes the R1 code and the computed status to badTapHandling first, and the SSL case is
     * always posted.
     */
    public void executeCardOperationErrorResponse(Throwable e) {
        LogUtil.d("transceive fake bad tap" + e);
        OperationResult operationResult = new OperationResult();

        LogUtil.d("transceive fake bad tap next=========" + twistedToR47 + " " + mIncompleteInfo);
        String status = "RXX";
        // Unlike the response path, this check applies on any page type and for any exception, and
        // it also sets the persistent field.
        if (mIncompleteInfo != null && !TextUtils.isEmpty(mIncompleteInfo.getToken()) && mToken.equals(mIncompleteInfo.getToken())) {
            this.twistedToR47 = true;
            status = "R47";
        }
        operationResult.setTwistedToR47(twistedToR47);

        // SocketTimeoutException and SSLPeerUnverifiedException both extend IOException, so they
        // must be tested before the IOException branch or they would be reported as IO_EXCEPTION.
        if (e instanceof SocketTimeoutException) {

            if (!badTapHandling(mR1Code, status)) {
                mDetector.allowPolling(false);
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                operationResult.setCardOperationResult(CardOperationResponse.CardOperationResult.SOCKET_TIMEOUT_EXCEPTION);
                cardOperationResultLiveData.postValue(operationResult);
            }

        } else if (e instanceof SSLPeerUnverifiedException) {
            mDetector.allowPolling(false);
            resetHandler();
            playSound(ApplicationInitHelper.Companion.getInstance().application, false);
            operationResult.setCardOperationResult(CardOperationResponse.CardOperationResult.SSL_PEER_UNVERIFIED_EXCEPTION);
            cardOperationResultLiveData.postValue(operationResult);
        } else if (e instanceof CardOperationException) {
            if (!badTapHandling(mR1Code, status)) {
                mDetector.allowPolling(false);
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                operationResult.setCardOperationResult(CardOperationResponse.CardOperationResult.CARD_OPERATION_EXCEPTION);
                cardOperationResultLiveData.postValue(operationResult);
            }

        } else if (e instanceof IOException) {
            if (!badTapHandling(mR1Code, status)) {
                mDetector.allowPolling(false);
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                operationResult.setCardOperationResult(CardOperationResponse.CardOperationResult.IO_EXCEPTION);
                cardOperationResultLiveData.postValue(operationResult);
            }
        } else {
            if (!badTapHandling(mR1Code, status)) {
                mDetector.allowPolling(false);
                resetHandler();
                playSound(ApplicationInitHelper.Companion.getInstance().application, false);
                // Exceptions of any other type are reported as IO_EXCEPTION as well.
                operationResult.setCardOperationResult(CardOperationResponse.CardOperationResult.IO_EXCEPTION);

                LogUtil.d("badTapException============" + operationResult.getCardOperationResult()  + " " + operationResult.isTwistedToR47());
                cardOperationResultLiveData.postValue(operationResult);
            }
        }

    }

    public PageType getPageType() {
        return pageType;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    public int getFailCount() {
        return failCount;
    }

    /**
     * Replaces the record compared against mToken, and passing null turns off the R47 rewrite and
     * the R47 error status.
     */
    public void updateIncompleteInfo(IncompleteInfo mIncompleteInfo){
        this.mIncompleteInfo = mIncompleteInfo;
    }

    public boolean isTwistedToR47() {
        return twistedToR47;
    }
}
