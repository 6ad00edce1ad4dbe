/*
 * A LiveData that hands each set or posted value to an observer at most once, and only while that
 * observer's owner is at least STARTED. setValue and postValue raise a pending flag; the wrapper
 * that observe registers clears it atomically before forwarding, so the first wrapper to see a
 * value consumes it, and a later re-subscription does not receive it again.
 */
package com.brabeto.octopusframework.manager;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.brabeto.utilities.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在生命周期所在的窗口才会接受到数据的更新
 * @param <T>
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private static final String TAG = "SingleLiveEvent";

    /**
     * True from a set or post until the first onChanged call clears it.
     */
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread
    public void observe(final LifecycleOwner owner, final Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }
        LogUtil.d("observer good state");
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                LogUtil.d("observer good state11");
                // Only one wrapper can win this swap; with several observers registered, the rest
                // see false and skip the value.
                if (mPending.compareAndSet(true, false)) {
                    LogUtil.d("observer good state22"+owner.getLifecycle().getCurrentState());
                    // The flag is already cleared at this point, so a value that arrives while the
                    // owner is below STARTED is dropped rather than kept for later.
                    if(owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        LogUtil.d("observer good state33");
                        observer.onChanged(t);
                    }
                }
            }
        });
    }

    @MainThread
    public void setValue(@Nullable T t) {
        // Set before super so that the synchronous dispatch finds it true.
        mPending.set(true);
        super.setValue(t);
    }

    @Override
    public void postValue(T value) {
        // Delivery happens later on the main thread; two posts before that delivery produce one
        // dispatch carrying the latest value.
        mPending.set(true);
        super.postValue(value);
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    public void call() {
        setValue(null);
    }
}
