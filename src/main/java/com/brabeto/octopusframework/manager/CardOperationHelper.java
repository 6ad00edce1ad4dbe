package com.brabeto.octopusframework.manager;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alratec.apptypeinterface.DetectResults;
import com.alratec.apptypeinterface.EngineAndDetectResults;
import com.alratec.apptypeinterface.Executor;
import com.brabeto.cardoperation.core.controller.CardOpFramework;
import com.brabeto.cardoperation.enquiry.pojo.CardData;
import com.brabeto.cardoperation.util.DetectorExecutorFactory;
import com.brabeto.utilities.util.LogUtil;

import java.io.IOException;

/**
 * An helper for card operation. To standardize the usage of card operation.
 */
abstract public class CardOperationHelper {

    /**
     * Result listener for caller (Activity/Fragment）to implement card operation in a standardize way.
     * @param <T> Result data type
     */
    public interface CardOperationResultListener<T> {

        void executeCardOperation(Executor executor);

        void registerCard(String cardNumber);

        void cardOperationUpdate(String errorMsg, String status);

        void cardOperationOther(String errorMsg, String status);

        void cardOperationBadTap(boolean hasRetry, String errorMsg, String status);

        void cardOperationInvalidInput(String errorMsg, String status);

        void cardOperationIOException(boolean hasRetry);

        void cardOperationSocketTimeoutException(boolean hasRetry);

        void cardOperationCardOperationException(boolean hasRetry);

        void cardOperationSuccess(T resultData);

        void cardOperationNotRegistered(T resultData, String errorMsg, String status);

        void cardOperationSSLPeerException();

        void dismissDialogWhenTimeoutDialog(boolean hasRetry, String message);
    }

    public interface EnquiryResultListener<T> {
        void cardOperationBaymax(CardData cardData);
    }

    public interface PaymentResultListener<T> {
        void saveIncompletePaymentInfo(T resultData);

        void cardOperationRegistrationRemoved(String errorMsg, String status);
        void cardOperationRegistrationInProgress(String errorMsg, String status);
        void cardOperationFailed(String errorMsg, String status);
        void cardOperationIncomplete(String bodyCode, String errorMsg, String status);
    }

    public interface RewardsResultListener<T> {
        void cardOperationRewardsAlreadyActivated(String errorMsg, String status);
        void cardOperationRewardsNoRecord(String errorMsg, String status);
    }

    public interface AAVSResultListener<T> {
        void cardOperationAAVSNoRecord(String errorMsg, String status);
        void cardOperationAAVSError(String errorMsg, String status);
    }

    protected CardOpFramework.ApplicationType mApplicationType;
    protected boolean mHasRetry;
    protected boolean mEnableSound;
    protected CardOperationResultListener mCardOperationResultListener;
    protected Executor mExecutor;
    /**
     * Retries are only allowed within 10000 ms of the tap recorded in onNewIntent.
     */
    protected static int TIMEOUT_TIME = 10000;
    protected long tapCardTime;
    /**
     * True means the next tap starts a new 10 second window; a retry sets it false so the window
     * is kept.
     */
    protected boolean hasTimeout = true;
    protected int count;
    protected int failCount;
    /**
     * Gates both new taps and the timeout dialog, so only one of them is handled at a time.
     */
    protected boolean allowPolling = true;
    private BadTapTimeoutViewModel badTapTimeoutViewModel;

    /**
     * Constructor of CardOperationHelper
     * @param fragment fragment owning the bad tap timeout view model
     * @param applicationType octopus type of card operation
     * @param hasRetry enable retry after bad tap
     * @param enableSound enable play sound
     * @param cardOperationResultListener result listener
     */
    public CardOperationHelper(Fragment fragment, CardOpFramework.ApplicationType applicationType, boolean hasRetry, boolean enableSound, CardOperationResultListener cardOperationResultListener) {
        mApplicationType = applicationType;
        mHasRetry = hasRetry;
        mEnableSound = enableSound;

        mCardOperationResultListener = cardOperationResultListener;
        badTapTimeoutViewModel = ViewModelProviders.of(fragment).get(BadTapTimeoutViewModel.class);
        badTapTimeoutViewModel.getStatusWrapperMutableLiveData().observe(fragment, new Observer<BadTapTimeoutViewModel.StatusWrapper>() {
            @Override
            public void onChanged(BadTapTimeoutViewModel.StatusWrapper statusWrapper) {
                // A stale or repeated post is ignored unless polling is open; handling it closes
                // polling until the dialog flow reopens it.
                if (allowPolling) {
                    allowPolling = false;
                    hasTimeout = true;
                    String errorMsg = statusWrapper.getErrorMsg();
                    String status = statusWrapper.getStatus();
                    String msg;
                    // Status "RXX" shows the raw message; other statuses are formatted with their
                    // code.
                    msg = !status.equals("RXX") ? FormatHelper.formatStatusString(errorMsg, status) : errorMsg;
                    playSound(ApplicationInitHelper.Companion.getInstance().getApplication(), false);
                    showTimeoutDialog(msg);
                }
            }
        });
    }

    /**
     * Set allowPolling variable
     * @param allowPolling
     */
    public void setAllowPolling(boolean allowPolling) {
        this.allowPolling = allowPolling;
    }

    /**
     * Return allowPolling status
     * @return true if allowPolling, otherwise, false
     */
    public boolean getAllowPolling(){
        return allowPolling;
    }

    /**
     * implement the method in activity/fragment to show the bad tap timeout dialog
     * @param message message for dialog to display
     */
    abstract protected void showTimeoutDialog(String message);

    /**
     * Method for entry point of handling card operation it is recommended to call this method in onNewIntent of caller (activity/fragment)
     * @param context context
     * @param result the snapshot of card operation result
     */
    public void onNewIntent(final Activity context, EngineAndDetectResults<?, ? extends DetectResults> result) {
        LogUtil.d("onNewintent onFragmentNewIntent" + allowPolling);
        // A tap while an operation is running is dropped; this one cancels any pending timeout
        // before starting.
        if (allowPolling) {
            LogUtil.d("onNewintent onFragmentNewIntent allowPoll");
            allowPolling = false;
            badTapTimeoutViewModel.reset();
            mExecutor = DetectorExecutorFactory.getExecutorByApplicationTypeWithDefault(context, result, mApplicationType);
            mCardOperationResultListener.executeCardOperation(mExecutor);
            count = 0;

            // tapCardTime is kept across retry taps, so the 10 second window counts from the first
            // tap.
            if (hasTimeout) {
                LogUtil.d("badtap into hasTimeout");
                tapCardTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * reset bad tap timeout handler
     */
    protected void resetHandler() {
        LogUtil.d("transceive resetHandler");
        hasTimeout = true;
        // reset timeout handler
        badTapTimeoutViewModel.reset();
    }

    /**
     * handle operation when bad tap
     * @param errorMsg warning message for bad tap
     * @param status actual status for updating status
     * @return true if bad tap handled, otherwise, false
     */
    protected boolean badTapHandling(String errorMsg, String status) {
        LogUtil.d("badtap 10 sec timeout= " + (System.currentTimeMillis() - tapCardTime));
        // Returns false without retry or once the window has passed, leaving the caller to report
        // the failure itself.
        if (!mHasRetry || System.currentTimeMillis() - tapCardTime >= TIMEOUT_TIME) {
            return false;
        } else {
            LogUtil.d("transceive R1R2");
            hasTimeout = false;
            // retry while count is at most 3
            if (count <= 3) {
                try {
                    // Closing then reconnecting the executor re-establishes the card link before
                    // the operation runs again.
                    mExecutor.close();
                    mExecutor.connect();
                    LogUtil.d("transceive retry11");
                    mCardOperationResultListener.executeCardOperation(mExecutor);
                    allowPolling = false;
                    count++;

                } catch (IOException e) {
                    LogUtil.d("badtap transceive retry exception");
                    // On a failed reconnect polling reopens so a new tap can start over, and the
                    // dialog follows 3 seconds later unless a tap resets it.
                    allowPolling = true;
                    count = 0;
                    dismissDialogWhenTimeout(errorMsg, status);

                } catch (Exception e) {
                    LogUtil.d("badtap transceive retry exception");
                    allowPolling = true;
                    count = 0;
                    dismissDialogWhenTimeout(errorMsg, status);
                }
            } else {
                LogUtil.d("badtap transceive recall card Enquiry");
                allowPolling = true;
                count = 0;
                dismissDialogWhenTimeout(errorMsg, status);
            }
            // True means the bad tap has been taken over, by a retry or by the pending timeout
            // dialog.
            return true;
        }
    }

    /**
     * start the bad tap timeout counter; when it finishes, the timeout dialog is shown with the status message
     * @param errorMsg warning message for bad tap
     * @param status actual status for updating status
     */
    protected void dismissDialogWhenTimeout(String errorMsg, String status) {
        // Posts the status after 3 seconds through the view model, where the observer shows the
        // timeout dialog.
        badTapTimeoutViewModel.startCounter(errorMsg, status);
    }

    /**
     * play sound
     * @param context context
     * @param success whether the operation succeeded
     */
    protected void playSound(Context context, boolean success) {
        if (!mEnableSound) {
            // Do nothing
        } else if (SharedPreferenceHelper.getInstance().isAllowPlaySound(context)) {
            // sound playback is disabled
        } else {
            // Do nothing
        }
    }
}
