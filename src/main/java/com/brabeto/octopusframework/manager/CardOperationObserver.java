/*
 * Routes each OperationResult delivered by LiveData to exactly one listener method chosen by its
 * card-operation result code. The core CardOperationResultListener takes the general outcomes and
 * every case whose optional listener is absent, using cardOperationOther as the fallback. Each
 * constructor sets the core listener plus at most one of the payment, AAVS or rewards listeners,
 * so the choice of constructor decides which specific callbacks can fire.
 */
package com.brabeto.octopusframework.manager;

import androidx.lifecycle.Observer;

import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse.RequestStatus;
import com.brabeto.octopusframework.manager.CardOperationHelperV2.AAVSResultListener;
import com.brabeto.octopusframework.manager.CardOperationHelperV2.CardOperationResultListener;
import com.brabeto.octopusframework.manager.CardOperationHelperV2.PassPaymentResultListener;
import com.brabeto.octopusframework.manager.CardOperationHelperV2.PaymentResultListener;
import com.brabeto.octopusframework.manager.CardOperationHelperV2.RewardsResultListener;
import com.brabeto.octopusframework.pojo.OperationResult;

public class CardOperationObserver implements Observer<OperationResult> {

  /**
   * Required: the general cases, the fallbacks and the default all call this listener, so a null
   * here throws on the first result.
   */
  private CardOperationResultListener mCardOperationResultListener;
  /**
   * Optional listeners; each constructor sets at most one, so in any instance at least two of
   * these three stay null.
   */
  private PaymentResultListener mPaymentResultListener;
  private AAVSResultListener mAAVSResultListener;
  private RewardsResultListener mRewardsResultListener;

  public CardOperationObserver(CardOperationResultListener cardOperationResultListener) {
    mCardOperationResultListener = cardOperationResultListener;
  }

  /**
   * Use for payment flows; the pass cases later cast this listener to PassPaymentResultListener.
   */
  public CardOperationObserver(CardOperationResultListener cardOperationResultListener,
      PaymentResultListener paymentResultListener) {
    this.mCardOperationResultListener = cardOperationResultListener;
    this.mPaymentResultListener = paymentResultListener;
  }

  public CardOperationObserver(CardOperationResultListener cardOperationResultListener,
      AAVSResultListener aavsResultListener) {
    this.mCardOperationResultListener = cardOperationResultListener;
    this.mAAVSResultListener = aavsResultListener;
  }

  public CardOperationObserver(CardOperationResultListener cardOperationResultListener,
      RewardsResultListener rewardsResultListener) {
    this.mCardOperationResultListener = cardOperationResultListener;
    this.mRewardsResultListener = rewardsResultListener;
  }

  @Override
  public void onChanged(OperationResult operationResult) {
    // getCardOperationResult must be non-null, since switching on a null enum throws
    // NullPointerException.
    switch (operationResult.getCardOperationResult()) {
      // The response is passed through unchecked because the listener fields use raw types.
      case SUCCESS:
        mCardOperationResultListener.cardOperationSuccess(operationResult.getResponse());
        break;
      case ALREADY_SUCCESS_BY_OEPAY:
        mCardOperationResultListener
            .cardOperationAlreadySuccessByOepay(operationResult.getResponse());
        break;
      case CARD_OPERATION_EXCEPTION:
        mCardOperationResultListener
            .cardOperationCardOperationException(operationResult.isTwistedToR47());
        break;
      case NOT_REGISTERED:
        mCardOperationResultListener.cardOperationNotRegistered(operationResult.getResponse(),
            operationResult.getErrorMsg(), operationResult.getStatus());
        break;
      // Pattern used from here on: a case that belongs to an optional listener goes to
      // cardOperationOther with the same message and status when that listener is null.
      case REGISTRATION_IN_PROGRESS:
        if (mPaymentResultListener != null) {
          mPaymentResultListener
              .cardOperationRegistrationInProgress(operationResult.getErrorMsg(),
                  operationResult.getStatus());
        } else {
          mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
              operationResult.getStatus());
        }
        break;
      case REGISTRATION_REMOVED:
        if (mPaymentResultListener != null) {
          mPaymentResultListener
              .cardOperationRegistrationRemoved(operationResult.getErrorMsg(),
                  operationResult.getStatus());
        } else {
          mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
              operationResult.getStatus());
        }
        break;
      // Reported as a generic outcome whatever listeners are set.
      case ENQUIRY_TOKEN_INVALID:
        mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
            operationResult.getStatus());
        break;
      // The third argument comes from getIncompletePaymentCardNumber, not from the response.
      case INCOMPLETE:
        if (mPaymentResultListener != null) {
          mPaymentResultListener.cardOperationIncomplete(operationResult.getErrorMsg(),
              operationResult.getStatus(),
              operationResult.getIncompletePaymentCardNumber());
        } else {
          mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
              operationResult.getStatus());
        }
        break;
      // Both codes share one branch and getStatus must be non-null. With a payment listener,
      // status R51 with a non-null response whose request status is CANCELED goes to
      // cardOperationAlreadyFailed on the core listener; anything else goes to
      // cardOperationFailed. Example: R51 with a CANCELED response gives
      // cardOperationAlreadyFailed(response); R51 with a null response gives cardOperationFailed.
      case TIMEOUT:
      case UNCONFIRMABLE:
        if (mPaymentResultListener != null) {
          if (operationResult.getStatus().equals("R51") && operationResult.getResponse() != null
              && ((CardOperationResponse) operationResult.getResponse()).getRequestStatus()
              == RequestStatus.CANCELED) {
            mCardOperationResultListener.cardOperationAlreadyFailed(operationResult.getResponse());
          } else {
            mPaymentResultListener
                .cardOperationFailed(operationResult.getErrorMsg(),
                    operationResult.getStatus());
          }
        } else {
          mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
              operationResult.getStatus());
        }
        break;
      case UPDATE:
        mCardOperationResultListener.cardOperationUpdate(operationResult.getErrorMsg(),
            operationResult.getStatus());
        break;
      // A missing AAVS record has its own callback; the four codes below share
      // cardOperationAAVSError.
      case NO_AAVS_RECORD:
        if (mAAVSResultListener != null) {
          mAAVSResultListener.cardOperationAAVSNoRecord(operationResult.getErrorMsg(),
              operationResult.getStatus());
        } else {
          mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
              operationResult.getStatus());
        }
        break;
      case AAVS_NO_UPDATE_REQUIRED:
      case AAVS_UPDATE_FAILED:
      case AAVS_UNABLE_CREATE_TRANSACTION:
      // TOO_MANY_FAIL_ATTEMPT is grouped with the AAVS errors, so without an AAVS listener it
      // falls back to cardOperationOther.
      case TOO_MANY_FAIL_ATTEMPT:
        if (mAAVSResultListener != null) {
          mAAVSResultListener
              .cardOperationAAVSError(operationResult.getErrorMsg(), operationResult.getStatus());
        } else {
          mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
              operationResult.getStatus());
        }
        break;
      case NO_REWARDS_RECORD:
        if (mRewardsResultListener != null) {
          mRewardsResultListener.cardOperationRewardsNoRecord(operationResult.getErrorMsg(),
              operationResult.getStatus());
        } else {
          mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
              operationResult.getStatus());
        }
        break;
      case REWARDS_ALREADY_ACTIVATED:
        if (mRewardsResultListener != null) {
          mRewardsResultListener.cardOperationRewardsAlreadyActivated(operationResult.getErrorMsg(),
              operationResult.getStatus());
        } else {
          mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
              operationResult.getStatus());
        }
        break;
      // The payment listener must implement PassPaymentResultListener here, or the cast throws
      // ClassCastException.
      case PASS_RECORD_NOT_FOUND:
        if (mPaymentResultListener != null) {
          ((PassPaymentResultListener) mPaymentResultListener)
              .passRecordNotFound(operationResult.getErrorMsg(),
                  operationResult.getStatus());
        } else {
          mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
              operationResult.getStatus());
        }
        break;
      // Besides the listener cast, the response must be a non-null CardOperationResponse, since
      // its merchant names are read.
      case PASS_SSP_BLOCK_ENCODE:
        if (mPaymentResultListener != null) {
          ((PassPaymentResultListener) mPaymentResultListener)
              .passSSPEncode(operationResult.getErrorMsg(),
                  operationResult.getStatus(),
                  ((CardOperationResponse) operationResult.getResponse())
                      .getMerchantNames());
        } else {
          mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
              operationResult.getStatus());
        }
        break;
      case INPUT_INCORRECT:
        mCardOperationResultListener
            .cardOperationInvalidInput(operationResult.getErrorMsg(), operationResult.getStatus());
        break;
      // BAD_TAP and the socket, IO and card-operation exception cases pass the isTwistedToR47
      // flag; only BAD_TAP also passes the message and status, and the SSL peer case passes
      // nothing.
      case BAD_TAP:
        mCardOperationResultListener
            .cardOperationBadTap(operationResult.isTwistedToR47(), operationResult.getErrorMsg(),
                operationResult.getStatus());
        break;
      case SOCKET_TIMEOUT_EXCEPTION:
        mCardOperationResultListener
            .cardOperationSocketTimeoutException(operationResult.isTwistedToR47());
        break;
      case SSL_PEER_UNVERIFIED_EXCEPTION:
        mCardOperationResultListener.cardOperationSSLPeerException();
        break;
      case IO_EXCEPTION:
        mCardOperationResultListener.cardOperationIOException(operationResult.isTwistedToR47());
        break;
      // Countdown expiry passes the flag and message but no status.
      case COUNT_DOWN_TIMEOUT:
        mCardOperationResultListener
            .dismissDialogWhenTimeoutDialog(operationResult.isTwistedToR47(),
                operationResult.getErrorMsg());
        break;
      case WRITE_CARD_NETWORK_EXCEPTION:
        if (mPaymentResultListener != null) {
          mPaymentResultListener
              .cardOperationWriteCardNetworkError(operationResult.getErrorMsg(),
                  operationResult.getStatus());
        } else {
          mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
              operationResult.getStatus());
        }
        break;
      // Any code not matched above is reported through cardOperationOther.
      default:
        mCardOperationResultListener.cardOperationOther(operationResult.getErrorMsg(),
            operationResult.getStatus());
        break;
    }
  }
}
