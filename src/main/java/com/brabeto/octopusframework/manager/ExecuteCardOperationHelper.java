/*
 * Routes each card operation outcome, either a CardOperationResponse or a thrown error, to
 * callbacks on a result listener and a payment listener, choosing by result category and by the
 * page type set through setPageType. A null page type counts as neither a payment page nor
 * AAVS/REWARDS. Failure messages come from a string resource named from mErrorCodePrefix plus the
 * status digits, with mROtherCode as fallback. On payment pages, a failure whose saved
 * IncompleteInfo token matches mToken is rewritten to INCOMPLETE with status "R47". twistedToR47
 * and forcedToTwistToR47 persist across calls and feed later callbacks, including the timeout
 * callback.
 */
package com.brabeto.octopusframework.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.brabeto.cardoperation.core.controller.CardOpFramework;
import com.brabeto.cardoperation.payment.CardOperationException;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;
import com.brabeto.cardoperation.payment.pojo.impl.CardOperationNFCError;
import com.brabeto.octopusframework.pojo.IncompleteInfo;
import com.brabeto.utilities.util.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

public class ExecuteCardOperationHelper extends CardOperationHelper {

    /**
     * PAYMENT, DOLLAR and FUND_TRANSFER are treated as payment pages. AAVS and REWARDS get the
     * bad-tap flag reset and the card number appended on INCOMPLETE. ENQUIRY takes no special
     * branch here.
     */
    public enum PageType {
        AAVS,
        PAYMENT,
        DOLLAR,
        FUND_TRANSFER,
        REWARDS,
        ENQUIRY
    }

    /**
     * Compared with the token in mIncompleteInfo to decide whether an outcome becomes R47. The
     * first constructor leaves it null.
     */
    private String mToken;
    private String mTicket;

    /**
     * A saved incomplete operation. Its token, when non-empty and equal to mToken, triggers the
     * R47 rewrite.
     */
    private IncompleteInfo mIncompleteInfo;

    /**
     * Set true on INCOMPLETE, or on a thrown error with a matching token. It is cleared only by a
     * real bad tap on AAVS or REWARDS pages, and it is passed to most listener callbacks.
     */
    private boolean twistedToR47;

    private boolean forcedToTwistToR47; // only used in payment pages, set when a failed result is turned into R47

    private String mErrorCodePrefix;
    private String mR1Code;
    /**
     * Used directly as message text in the R47 rewrite, without any resource lookup.
     */
    private String mR47Code;
    private int mROtherCode;
    private PaymentResultListener mPaymentResultListener;
    private PageType pageType;

    /**
     * Without a token or IncompleteInfo, the R47 rewrite and the token check in the error path
     * never apply.
     */
    public ExecuteCardOperationHelper(Fragment mFragment,
                                      CardOpFramework.ApplicationType mApplicationType,
                                      String mErrorCodePrefix,
                                      String mR1Code,
                                      String mR47Code,
                                      int mROtherCode,
                                      boolean nfcDisabledAlertDialogByHubPage,
                                      boolean reSettingNFCDisabledAlertDialogByHubPage,
                                      CardOperationResultListener<CardOperationResponse> listener,
                                      PaymentResultListener<CardOperationResponse> paymentResultListener) {
        super(mFragment, mApplicationType, nfcDisabledAlertDialogByHubPage, reSettingNFCDisabledAlertDialogByHubPage, listener);
        this.mErrorCodePrefix = mErrorCodePrefix;
        this.mR1Code = mR1Code;
        this.mR47Code = mR47Code;
        this.mROtherCode = mROtherCode;
        this.mPaymentResultListener = paymentResultListener;
    }

    /**
     * This constructor always passes true as the NFC re-setting flag to the base class.
     */
    public ExecuteCardOperationHelper(Fragment mFragment,
                                      CardOpFramework.ApplicationType mApplicationType,
                                      String mToken,
                                      String mTicket,
                                      IncompleteInfo mIncompleteInfo,
                                      String mErrorCodePrefix,
                                      String mR1Code,
                                      String mR47Code,
                                      int mROtherCode,
                                      boolean nfcDisabledAlertDialogByHubPage,
                                      CardOperationResultListener<CardOperationResponse> listener,
                                      PaymentResultListener<CardOperationResponse> paymentResultListener) {
        super(mFragment, mApplicationType, nfcDisabledAlertDialogByHubPage, true, listener);
        this.mToken = mToken;
        this.mIncompleteInfo = mIncompleteInfo;
        this.mTicket = mTicket;
        this.mErrorCodePrefix = mErrorCodePrefix;
        this.mR1Code = mR1Code;
        this.mR47Code = mR47Code;
        this.mROtherCode = mROtherCode;
        this.mPaymentResultListener = paymentResultListener;
    }

    /**
     * failCount rises on every call, successes included, so it counts responses handled rather
     * than failures alone.
     */
    public void executeCardOperationResponse(Context mContext, CardOperationResponse cardOperationResponse) {
        failCount++;
        // An NFC error is handled like a thrown error: it goes to badTapHandling with mR1Code and
        // "RXX", and is reported only if not absorbed.
        if (cardOperationResponse instanceof CardOperationNFCError) {
            if (!badTapHandling(mR1Code, "RXX")) {
                /////CardOperationNFCError handling/////
                resetHandler();
                playSound(mContext, false);
                mCardOperationResultListener.cardOperationCardOperationException(twistedToR47);
            }
        } else {
            CardOperationResponse.CardOperationResult cardOperationResult = cardOperationResponse.getResult();
            // On success, the registration hex string, when present, is sent before
            // cardOperationSuccess.
            if (cardOperationResult == CardOperationResponse.CardOperationResult.SUCCESS) {
                resetHandler();
                playSound(mContext, true);
                if (!TextUtils.isEmpty(cardOperationResponse.getCardRegHexString())) {
                    mCardOperationResultListener.registerCard(cardOperationResponse.getCardRegHexString());
                }
                mCardOperationResultListener.cardOperationSuccess(cardOperationResponse);
            } else {
                unsuccessfulCardOperationResultHandling(mContext, cardOperationResponse, cardOperationResult);
            }
        }
    }

    /**
     * The status must be non-null. For example, "R12" gives code "12", while a status with no "R"
     * becomes code "XX" and status "RXX".
     */
    private void unsuccessfulCardOperationResultHandling(Context mContext, CardOperationResponse cardOperationResponse, CardOperationResponse.CardOperationResult cardOperationResult) {
        String octopusNo = cardOperationResponse.getOctopusNo();
        LogUtil.d("paymentCardNumber=" + octopusNo);
        String status = cardOperationResponse.getStatus();
        // error code without the leading "R", used to look up the message resource
        String errorCode;
        if (status.contains("R")) {
            errorCode = status.substring(1);
        } else {
            errorCode = "XX";
            status = "R" + errorCode;
        }

        StringIdentifierHelper stringIdentifierHelper = new StringIdentifierHelper(mContext, mErrorCodePrefix + errorCode);
        stringIdentifierHelper.setDefaultResource(mROtherCode);
        String finalErrorCodeContent = stringIdentifierHelper.getString();
        // Pages counted as payment here are the same three checked again in the INCOMPLETE branch.
        boolean isPayment = getPageType() == PageType.PAYMENT || getPageType() == PageType.DOLLAR || getPageType() == PageType.FUND_TRANSFER;
        // These four results keep their own category even when the token matches, so they are
        // never rewritten to R47.
        boolean isBrutChTimeoutUnconfirableNotRegistered = cardOperationResult == CardOperationResponse.CardOperationResult.BRUTE_FORCE ||
                cardOperationResult == CardOperationResponse.CardOperationResult.TIMEOUT ||
                cardOperationResult == CardOperationResponse.CardOperationResult.UNCONFIRMABLE ||
                cardOperationResult == CardOperationResponse.CardOperationResult.NOT_REGISTERED;
        // Example: on a PAYMENT page a BAD_TAP arrives, and the saved token equals mToken. The
        // result becomes INCOMPLETE, the message becomes mR47Code, the card number comes from the
        // saved info, the status becomes "R47", and forcedToTwistToR47 is set.
        if (isPayment && !isBrutChTimeoutUnconfirableNotRegistered) {
            if (mIncompleteInfo != null && !TextUtils.isEmpty(mIncompleteInfo.getToken())) {
                if (mIncompleteInfo.getToken().equals(mToken)) {
                    cardOperationResult = CardOperationResponse.CardOperationResult.INCOMPLETE;
                    finalErrorCodeContent = mR47Code;
                    octopusNo = mIncompleteInfo.getOctopusNo();
                    forcedToTwistToR47 = true;
                    status = "R47";
                }
            }
        }
        // Every branch calls resetHandler, plays the failure sound and fires one callback. BAD_TAP
        // and INCOMPLETE do this only when badTapHandling returns false.
        switch (cardOperationResult) {
            case BAD_TAP:
                LogUtil.d("transceive real bad tap");
                // On AAVS and REWARDS pages a real bad tap clears the flag, so this and later
                // callbacks report false.
                if (getPageType() == PageType.AAVS || getPageType() == PageType.REWARDS) {
                    twistedToR47 = false;
                }
                if (!badTapHandling(finalErrorCodeContent, status)) {
                    resetHandler();
                    playSound(mContext, false);
                    mCardOperationResultListener.cardOperationBadTap(twistedToR47, finalErrorCodeContent, status);
                }
                break;
            case NOT_REGISTERED:
                resetHandler();
                playSound(mContext, false);
                mCardOperationResultListener.cardOperationNotRegistered(cardOperationResponse, finalErrorCodeContent, status);
                break;
            case REGISTRATION_IN_PROGRESS:
                resetHandler();
                playSound(mContext, false);
                // Registration states are reported through the payment listener rather than the
                // result listener.
                mPaymentResultListener.cardOperationRegistrationInProgress(finalErrorCodeContent, status);
                break;
            case REGISTRATION_REMOVED:
                resetHandler();
                playSound(mContext, false);
                mPaymentResultListener.cardOperationRegistrationRemoved(finalErrorCodeContent, status);
                break;
            case UPDATE:
                resetHandler();
                playSound(mContext, false);
                mCardOperationResultListener.cardOperationUpdate(finalErrorCodeContent, status);
                break;
            // A fresh INCOMPLETE on a payment page is saved through the payment listener before
            // badTapHandling runs, so it is saved even when the tap is absorbed. On AAVS or
            // REWARDS the card number is appended to the message, for example "msg" plus
            // "12345678" gives "msg12345678".
            case INCOMPLETE:
                twistedToR47 = true;
                boolean frompayment = getPageType() == PageType.PAYMENT || getPageType() == PageType.DOLLAR
                        || getPageType() == PageType.FUND_TRANSFER;
                if (!frompayment || forcedToTwistToR47) {
                    if (getPageType() == PageType.AAVS || getPageType() == PageType.REWARDS) {
                        finalErrorCodeContent = finalErrorCodeContent + octopusNo;
                    }
                } else {
                    forcedToTwistToR47 = false;
                    //save incomplete payment
                    LogUtil.d("ExecuteCardOperationHelper saveIncompletePaymentInfo");
                    mPaymentResultListener.saveIncompletePaymentInfo(cardOperationResponse);
                }
                LogUtil.d("transceive badtap 47");
                if (!badTapHandling(finalErrorCodeContent, status)) {
                    resetHandler();
                    playSound(mContext, false);
                    if (!TextUtils.isEmpty(cardOperationResponse.getCardRegHexString())) {
                        mCardOperationResultListener.registerCard(cardOperationResponse.getCardRegHexString());
                    }
                    mPaymentResultListener.cardOperationIncomplete(finalErrorCodeContent, status, octopusNo);
                }
                break;
            // Both results reach the payment listener as a generic failure with the resolved
            // message.
            case TIMEOUT:
            case UNCONFIRMABLE:
                resetHandler();
                playSound(mContext, false);
                mPaymentResultListener.cardOperationFailed(finalErrorCodeContent, status);
                break;
            // These four results share the invalid-input callback.
            case INPUT_INCORRECT:
            case AAVS_NO_UPDATE_REQUIRED:
            case AAVS_UPDATE_FAILED:
            case AAVS_UNABLE_CREATE_TRANSACTION:
                resetHandler();
                playSound(mContext, false);
                mCardOperationResultListener.cardOperationInvalidInput(finalErrorCodeContent, status);
                break;
            default:
                resetHandler();
                playSound(mContext, false);
                mCardOperationResultListener.cardOperationOther(finalErrorCodeContent, status);
                break;
        }
    }

    /**
     * The status starts as "RXX" and becomes "R47" when the saved token matches. Unlike the
     * response path, there is no page-type check. mToken must be non-null whenever IncompleteInfo
     * carries a token, since equals is called on it.
     */
    public void executeCardOperationErrorResponse(Context mContext, Throwable e) {
        LogUtil.d("transceive fake bad tap");
        String status = "RXX";
        if (mIncompleteInfo != null && !TextUtils.isEmpty(mIncompleteInfo.getToken())) {
            if (mToken.equals(mIncompleteInfo.getToken())) {
                twistedToR47 = true;
                status = "R47";
            }
        }
        // SocketTimeoutException is an IOException, so it must be tested before the IOException
        // branch to get its own callback.
        if (e instanceof SocketTimeoutException) {
            /////SocketTimeoutException handling/////
            if (!badTapHandling(mR1Code, status)) {
                allowPolling = false;
                resetHandler();
                playSound(mContext, false);
                mCardOperationResultListener.cardOperationSocketTimeoutException(twistedToR47);
            }
        } else if (e instanceof SSLPeerUnverifiedException) {
            /////SSLPeerUnverifiedException handling/////
            allowPolling = true;
            resetHandler();
            playSound(mContext, false);
            mCardOperationResultListener.cardOperationSSLPeerException();
        } else if (e instanceof CardOperationException) {
            /////CardOperationException handling/////
            if (!badTapHandling(mR1Code, status)) {
                allowPolling = false;
                resetHandler();
                playSound(mContext, false);
                mCardOperationResultListener.cardOperationCardOperationException(twistedToR47);
            }
        } else if (e instanceof IOException) {
            /////IOException handling/////
            if (!badTapHandling(mR1Code, status)) {
                allowPolling = false;
                resetHandler();
                playSound(mContext, false);
                mCardOperationResultListener.cardOperationIOException(twistedToR47);
            }
        } else {
            /////other error handling/////
            if (!badTapHandling(mR1Code, status)) {
                allowPolling = false;
                resetHandler();
                playSound(mContext, false);
                mCardOperationResultListener.cardOperationIOException(twistedToR47);
            }
        }
    }

    public PageType getPageType() {
        return pageType;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    /**
     * Counts every call to executeCardOperationResponse over this helper's lifetime.
     */
    public int getFailCount() {
        return failCount;
    }

    /**
     * The timeout text is forwarded with the current twistedToR47 value, so a timeout after an R47
     * outcome reports true.
     */
    @Override
    protected void showTimeoutDialog(String timeoutContent) {
        mCardOperationResultListener.dismissDialogWhenTimeoutDialog(twistedToR47, timeoutContent);
    }
}
