package com.brabeto.octopusframework.manager;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brabeto.utilities.util.LogUtil;

/**
 * This ViewModel keeps the handler and status of the bad tap timeout.
 * ViewModel is designed to keep data user interface-related (UI data) while the system destroys and recreates the owning UI controller.
 * The bad tap timeout handler and counter are therefore not lost when the activity is recreated, and the new activity can still access them.
 */
public class BadTapTimeoutViewModel extends ViewModel {

    private Handler timeoutHandler;
    private Runnable runnable;
    private StatusWrapper statusWrapper;
    private MutableLiveData<StatusWrapper> statusWrapperMutableLiveData = new MutableLiveData<>();

    /**
     * start bad tap timeout handler; the status is posted after 3 seconds
     * @param errorMsg fail dialog description for dialog
     * @param status actual status for updating status
     */
    public void startCounter(String errorMsg, String status){
        // Each call makes a new handler and runnable without removing the previous one, so reset()
        // should run first or the earlier post can still fire.
        timeoutHandler = new Handler();
        statusWrapper = new StatusWrapper(errorMsg, status);
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.d("transceive dismissDialogWhenTimeout");
                // postValue delivers to the observer on the main thread, even when the activity
                // was recreated during the 3000 ms delay.
                statusWrapperMutableLiveData.postValue(statusWrapper);
            }
        };
        timeoutHandler.postDelayed(runnable, 3000);
    }

    public Handler getTimeoutHandler() {
        return timeoutHandler;
    }

    public void setTimeoutHandler(Handler timeoutHandler) {
        this.timeoutHandler = timeoutHandler;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public MutableLiveData<StatusWrapper> getStatusWrapperMutableLiveData() {
        return statusWrapperMutableLiveData;
    }

    /**
     * reset bad tap timeout handler
     */
    public void reset(){
        // Only the latest runnable is removed; if startCounter has never run both are null and
        // nothing happens.
        if (timeoutHandler != null && runnable != null) {
            try {
                this.timeoutHandler.removeCallbacks(runnable);
            } catch (Exception e) {
                // ignore exception
            }
        }
    }

    /**
     * wrapper class containing data of bad tap timeout dialog
     */
    public class StatusWrapper {
        private String errorMsg;
        private String status;

        public StatusWrapper(String errorMsg, String status) {
            this.errorMsg = errorMsg;
            this.status = status;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
