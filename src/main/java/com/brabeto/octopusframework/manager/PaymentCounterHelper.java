/*
 * A ViewModel countdown in whole seconds. startCounter records the start time and schedules a
 * runnable every 200 ms, and the runnable recomputes the remaining seconds from elapsed wall-clock
 * time, publishes them and reschedules itself until time runs out. At zero it publishes 0, flags
 * isTimeout and resets secondLeft to the full count. stopCountDown cancels the pending runnable,
 * and observers read the two LiveData fields.
 */
package com.brabeto.octopusframework.manager;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brabeto.utilities.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PaymentCounterHelper extends ViewModel {

    /**
     * The no-argument Handler binds to the creating thread's Looper, and setValue must run on the
     * main thread, so instances must be created there.
     */
    private Handler handler = new Handler();
    private List<WeakReference<CounterListener>> weakReferenceList = new ArrayList<>();
    /**
     * Guards against a second start, because a call to startCounter while running is ignored and
     * its new time is dropped.
     */
    private boolean counterStarted;

    private long mCounterTime;
    private long currentTime;
    public long secondLeft;
    private MutableLiveData<Long> secondLeftMutableData = new MutableLiveData<>();
    private MutableLiveData<Boolean> isTimeout = new MutableLiveData<>();
    private static final int REFRESH_MILLI_SECOND = 200;
    public interface CounterListener {
        void updateCountDownTextView(String counterText);
        void timeout();
    }

    public void startCounter(long counterTime) {
        if (!counterStarted) {
            counterStarted = true;
            isTimeout.setValue(false);
            currentTime = System.currentTimeMillis();
            mCounterTime = counterTime;
            LogUtil.d("mCounterTime=" + mCounterTime);
            secondLeft = mCounterTime;
            LogUtil.d("startCounter" + counterTime);
            handler.postDelayed(runnable, REFRESH_MILLI_SECOND);
        }
    }

    /**
     * Removing the callback stops the ticks without posting a timeout or changing secondLeft.
     */
    public void stopCountDown() {
        LogUtil.d("stop count oepay");
        if (counterStarted) {
            counterStarted = false;
            handler.removeCallbacks(runnable);
        }
    }

    public long getTimeLeft(){
        return secondLeft;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Integer division drops partial seconds. Example: with 60 seconds and 12,500 ms
            // elapsed, 12500 / 1000 is 12, leaving 48.
            secondLeft = mCounterTime - ((int) (System.currentTimeMillis() - currentTime)) / 1000;
            if (secondLeft > 0) {
                counterStarted = true;
                secondLeftMutableData.setValue(secondLeft);
                handler.postDelayed(this, REFRESH_MILLI_SECOND);
            } else {
                counterStarted = false;
                // After expiry getTimeLeft returns the full starting count rather than zero.
                secondLeft = mCounterTime;
                isTimeout.setValue(true);
                secondLeftMutableData.setValue(0L);
            }
        }
    };

    public MutableLiveData<Long> getSecondLeftMutableData() {
        return secondLeftMutableData;
    }

    public void setSecondLeftMutableData(MutableLiveData<Long> secondLeftMutableData) {
        this.secondLeftMutableData = secondLeftMutableData;
    }

    public MutableLiveData<Boolean> getIsTimeout() {
        return isTimeout;
    }

    public void setIsTimeout(MutableLiveData<Boolean> isTimeout) {
        this.isTimeout = isTimeout;
    }


}
