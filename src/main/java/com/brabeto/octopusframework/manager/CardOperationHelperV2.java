/*
 * A ViewModel base that turns each NFC tag event into a card-operation executor and handles failed
 * taps with a short retry window and a delayed timeout dialog. onNewIntent acts only while the
 * detector allows polling: it turns polling off, cancels any pending timeout, builds an executor
 * for the configured application type and posts it on the live event for an observer to run. When
 * a tap fails, subclasses call badTapHandling, which either reconnects and reposts a TypeF
 * executor, or re-enables polling and schedules showTimeoutDialog 3 s later. The methods share
 * count, tapCardTime, hasTimeout and isPause, and init and setDetector must run before onNewIntent
 * because mDetector and mApplicationType are dereferenced there.
 */
package com.brabeto.octopusframework.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import androidx.lifecycle.ViewModel;

import com.alratec.apptypeinterface.DetectResults;
import com.alratec.apptypeinterface.Detector;
import com.alratec.apptypeinterface.EngineAndDetectResults;
import com.alratec.apptypeinterface.Executor;
import com.alratec.apptypeinterface.TypeFExecutor;
import com.brabeto.cardoperation.core.controller.CardOpFramework;
import com.brabeto.cardoperation.enquiry.pojo.CardData;
import com.brabeto.cardoperation.payment.pojo.MerchantNames;
import com.brabeto.cardoperation.util.DetectorExecutorFactory;
import com.brabeto.octopusframework.utils.DataUtil;
import com.brabeto.utilities.util.CardCommand;
import com.brabeto.utilities.util.LogUtil;

public abstract class CardOperationHelperV2 extends ViewModel {

  /**
   * Callbacks any card operation can reach; CardOperationObserver passes the twistTo47 flags,
   * messages and status strings straight from the operation result.
   */
  public interface CardOperationResultListener<T> {

    void dismissDialogWhenTimeoutDialog(boolean twistTo47, String errorMsg);

    void registerCard(String sessionId);

    void executeCardOperation(Executor executor);

    void cardOperationAlreadyFailed(T t);

    void cardOperationAlreadySuccessByOepay(T t);

    void cardOperationInvalidInput(String errorMsg, String status);

    void cardOperationSuccess(T t);

    void cardOperationNotRegistered(T t, String errorMsg, String status);

    void cardOperationUpdate(String errorMsg, String status);

    void cardOperationOther(String errorMsg, String status);

    void cardOperationBadTap(boolean twistTo47, String errorMsg, String status);

    void cardOperationSocketTimeoutException(boolean twistTo47);

    void cardOperationIOException(boolean twistTo47);

    void cardOperationSSLPeerException();

    void cardOperationCardOperationException(boolean twistTo47);
  }

  public interface EnquiryResultListener<T> {

    void cardOperationBaymax(CardData cardData);

  }

  /**
   * Payment-only outcomes; when no payment listener is given, CardOperationObserver routes these
   * cases to cardOperationOther instead.
   */
  public interface PaymentResultListener<T> {

    void saveIncompletePaymentInfo(T t);

    void cardOperationRegistrationRemoved(String errorMsg, String status);

    void cardOperationFailed(String errorMsg, String status);

    void cardOperationRegistrationInProgress(String errorMsg, String status);

    void cardOperationIncomplete(String errorMsg, String status, String sessionId);

    void cardOperationWriteCardNetworkError(String errorMsg, String status);
  }

  /**
   * CardOperationObserver casts its payment listener to this type for the pass-specific cases, so
   * a pass flow must supply an implementation of it.
   */
  public interface PassPaymentResultListener<T> extends
      PaymentResultListener<T> {

    void passRecordNotFound(String errorMsg, String status);

    void passSSPEncode(String errorMsg, String transactionId, MerchantNames merchantNames);
  }

  public interface AAVSResultListener<T> {

    void cardOperationAAVSError(String errorMsg, String status);

    void cardOperationAAVSNoRecord(String errorMsg, String status);
  }

  public interface RewardsResultListener<T> {

    void cardOperationRewardsAlreadyActivated(String errorMsg, String status);

    void cardOperationRewardsNoRecord(String errorMsg, String status);
  }

  /**
   * Length in milliseconds of the retry window; badTapHandling retries only while the time since
   * tapCardTime is below it.
   */
  protected static int TIMEOUT_TIME = 10000;
  /**
   * Each new or retried executor is posted here for the observer that runs the card operation.
   */
  private SingleLiveEvent<Executor> executeCardOperationLiveData = new SingleLiveEvent<>();
  protected CardOpFramework.ApplicationType mApplicationType;
  protected Detector mDetector;
  protected Executor mExecutor;
  protected boolean mEnableSound;
  protected boolean mHasRetry;
  private MediaPlayer mediaPlayer;
  /**
   * Retries used in the current window; set back to 0 on a new tap and whenever retrying stops.
   */
  protected int count;
  protected int failCount;
  protected Handler timeoutHandler;
  protected Runnable runnable;
  /**
   * Start of the retry window; onNewIntent sets it only while hasTimeout is true, so a tap
   * arriving during retries keeps the first tap's time.
   */
  protected long tapCardTime;
  /**
   * False while badTapHandling is inside the retry window; resetHandler and the timeout runnable
   * set it back to true.
   */
  protected boolean hasTimeout = true;
  private boolean isPause;

  public SingleLiveEvent<Executor> getExecuteCardOperationLiveData() {
    return executeCardOperationLiveData;
  }

  public void init(CardOpFramework.ApplicationType mApplicationType, boolean mHasRetry,
      boolean mEnableSound) {
    this.mApplicationType = mApplicationType;
    this.mHasRetry = mHasRetry;
    this.mEnableSound = mEnableSound;
  }

  /**
   * Cancels the pending timeout dialog, if any; only the latest runnable is cancelled, because
   * each dismissDialogWhenTimeout call replaces both fields.
   */
  private void reset() {
    if (timeoutHandler != null) {
      if (runnable != null) {
        try {
          timeoutHandler.removeCallbacks(runnable);
        } catch (Exception ignored) {

        }
      }
    }
  }

  /**
   * Turning polling off right away makes later tag intents no-ops until the detector allows
   * polling again.
   */
  public void onNewIntent(Context context,
      EngineAndDetectResults<?, ? extends DetectResults> toDetect) {
    LogUtil.d("TapCardFragment onNewIntent check AllowPolling=" + mDetector.isAllowPolling());
    if (mDetector.isAllowPolling()) {
      mDetector.allowPolling(false);
      LogUtil.d("TapCardFragment onNewIntent finish checking inside");
      // Cancels a timeout dialog scheduled by an earlier bad tap so it does not appear over this
      // new operation.
      reset();
      Executor executor = DetectorExecutorFactory
          .getExecutorByApplicationTypeWithDefault(context, toDetect, mApplicationType);
      LogUtil.d("onNewintent appType" + mApplicationType.getReaderType());
      mExecutor = executor;
      LogUtil.d("fund transfer updateExecuteCardOperation=");
      executeCardOperationLiveData.postValue(executor);
      count = 0;
      if (hasTimeout) {
        LogUtil.d("badtap into hasTimeout");
        tapCardTime = System.currentTimeMillis();
      }
    }
  }

  protected void resetHandler() {
    LogUtil.d("transceive resetHandler");
    hasTimeout = true;
    reset();
  }

  /**
   * Returns false only when not paused and either retries are off or TIMEOUT_TIME has passed since
   * tapCardTime, leaving the caller to handle the error; otherwise it retries or schedules the
   * dialog and returns true. Example: TypeF executor, tapped 4 s ago, count 2: it reconnects,
   * re-polls, reposts and makes count 3; the next bad tap finds count 3, not below 3, so it resets
   * NFC and shows the dialog 3 s later.
   */
  protected boolean badTapHandling(String message, String status) {
    int retry = 0;
    // Only TypeF executors get retries; for others retry stays 0, so count < retry is false and
    // the window goes straight to the timeout dialog.
    if (mExecutor instanceof TypeFExecutor) {
      retry = 3;
    }
    LogUtil.d("badtap 10 sec timeout= " + (System.currentTimeMillis() - tapCardTime));
    LogUtil.d("mHasRetry= " + mHasRetry + ", numRetry=" + retry);
    boolean is3Times = (mHasRetry && System.currentTimeMillis() - tapCardTime < TIMEOUT_TIME);
    if (!isPause) {
      if (is3Times) {
        LogUtil.d("transceive R1R2" + count);
        hasTimeout = false;
        if (count < retry) {
          try {
            mExecutor.close();
            mExecutor.connect();
            if (mExecutor instanceof TypeFExecutor) {
              mExecutor.transceive(CardCommand.FELICA_DES_POLL_WITHOUT_SYSTEM_CODE); // polling
            }
            LogUtil.d("transceive retry11");
            executeCardOperationLiveData.postValue(mExecutor);
            // Keeps polling off so a new tag intent does not start a second operation while the
            // retried executor runs.
            mDetector.allowPolling(false);
            count++;
          } catch (Exception e) {
            LogUtil.d("badtap transceive retry exception");
            mDetector.allowPollingAndResetNfc();
            count = 0;
            dismissDialogWhenTimeout(message,
                status);
          }
        } else {
          LogUtil.d("badtap transceive recall card Enquiry");
          mDetector.allowPollingAndResetNfc();
          count = 0;
          dismissDialogWhenTimeout(message,
              status);
        }
      } else {
        return false;
      }

    } else {
      // While paused no retry is tried, whatever the time since the tap.
      mDetector.allowPollingAndResetNfc();
      count = 0;
      dismissDialogWhenTimeout(message, status);
    }
    return true;
  }

  /**
   * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
   * thread that has one. The runnable shows the dialog only if polling is still allowed, that is,
   * no onNewIntent turned it off during the 3 s. status must be non-null; "RXX" skips the status
   * formatting of the message.
   */
  protected void dismissDialogWhenTimeout(String message, String status) {
    this.timeoutHandler = new Handler();
    this.runnable = new Runnable() {
      public void run() {
        LogUtil.d("transceive dismissDialogWhenTimeout");
        mDetector.onPause();
        LogUtil.d("badTapTimeoutViewModel" + mDetector.isAllowPolling());
        if (mDetector.isAllowPolling()) {
          LogUtil.d("badTapTimeoutViewModel");
          mDetector.allowPolling(false);
          hasTimeout = true;
          String localMessage = message;
          if (!status.equals("RXX")) {
            localMessage = FormatHelper.formatStatusString(localMessage,
                status);
          }
          playSound(ApplicationInitHelper.getInstance().getApplication(), false);
          showTimeoutDialog(localMessage);
        }
      }
    };
    timeoutHandler.postDelayed(runnable, 3000);
  }

  /**
   * Plays only when sound was enabled in init and the shared preference allows it.
   */
  protected void playSound(Context context, boolean isAgainPlay, Integer resId) {
    if (this.mEnableSound && SharedPreferenceHelper.getInstance().isAllowPlaySound(context)) {
      if (resId != null) {
        DataUtil.setupMedia(context, isAgainPlay, resId);
      } else {
        DataUtil.setupMedia(context, isAgainPlay, null);
      }
    }
  }

  protected void playSound(Context context, boolean isAgainPlay) {
    if (this.mEnableSound && SharedPreferenceHelper.getInstance().isAllowPlaySound(context)) {
      DataUtil.setupMedia(context, isAgainPlay, null);
    }
  }

  public void onResume() {
    isPause = false;
  }


  public void onPause() {
    isPause = true;
  }

  /**
   * Subclasses present the message; it is called from the timeout runnable on the handler's
   * thread.
   */
  protected abstract void showTimeoutDialog(String message);


  public Detector getDetector() {
    return mDetector;
  }

  public void setDetector(Detector detector) {
    this.mDetector = detector;
  }
}
