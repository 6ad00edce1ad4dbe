/*
 * Swallows back, home and menu key releases until the fourth press within a one-second window,
 * then lets the key through. IsDisableButton counts releases in the shared counter and returns
 * true to consume them. Each press that is consumed restarts a one-second timer whose task, posted
 * to the Handler's thread, zeroes the counter and sets the window type back to
 * TYPE_KEYGUARD_DIALOG. On the fourth home press, the window is first switched to
 * TYPE_BASE_APPLICATION.
 */
package com.brabeto.octopusframework.utils

import android.os.Handler
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import com.brabeto.utilities.util.LogUtil
import java.util.Timer
import java.util.TimerTask

class ButtonDisablerUtil(private val window: Window){
    companion object {
        /**
         * Only ACTION_UP events are counted, and all three keys share one counter. For example,
         * three back releases within a second each return true; the fourth raises counter to 4 and
         * returns false. For back and menu that press starts no new timer, so the reset still
         * comes from the timer started by the third press.
         */
        fun IsDisableButton(event: KeyEvent, buttonDisablerUtil: ButtonDisablerUtil, window: Window): Boolean {
            val action = event.action
            val keyCode = event.keyCode
            if (action == KeyEvent.ACTION_UP) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        buttonDisablerUtil.counter++
                        LogUtil.d("Back key pressed!: " + buttonDisablerUtil!!.counter)
                        if (buttonDisablerUtil.counter < 4) {
                            buttonDisablerUtil!!.startResetTimer(true)
                            return true
                        }
                    }

                    KeyEvent.KEYCODE_HOME -> {
                        buttonDisablerUtil.counter++
                        LogUtil.d("Home key pressed!: " + buttonDisablerUtil!!.counter)
                        if (buttonDisablerUtil.counter < 4) {
                            run({ buttonDisablerUtil!!.startResetTimer(true) })
                            return true
                        } else {
                            window!!.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
                            buttonDisablerUtil!!.startResetTimer(true)
                        }

                    }
                    KeyEvent.KEYCODE_MENU -> {
                        buttonDisablerUtil.counter++
                        LogUtil.d("Menu key pressed!: " + buttonDisablerUtil!!.counter)
                        if (buttonDisablerUtil.counter < 4) {
                            run({ buttonDisablerUtil!!.startResetTimer(true) })
                            return true
                        }
                    }
                }
            }
            return false
        }
    }
    var counter = 0

    private var mTimer1: Timer? = null

    private var mTt1: TimerTask? = null

    /**
     * Handler() binds to the looper of the thread that constructs this object, so it must be built
     * on a thread that has one.
     */
    private val mTimerHandler = Handler()

    // Clears the key press counter after one second
    fun startResetTimer(keyguard: Boolean) {
        // Cancelling the previous timer leaves only the latest press's reset pending. Presses at 0
        // ms and 800 ms therefore reset the counter at 1800 ms.
        if (mTimer1 != null) {
            mTimer1!!.cancel()
        }
        mTimer1 = Timer()
        mTt1 = object : TimerTask() {
            override fun run() {
                // The TimerTask runs on the timer's own thread, and posting moves the counter
                // reset and the window change onto the Handler's thread.
                mTimerHandler.post {
                    LogUtil.d("Reset counter before: " + counter)
                    counter = 0
                    LogUtil.d("Reset counter after: " + counter)
                    if(keyguard){
                        window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG)
                    }
                }
            }
        }

        mTimer1!!.schedule(mTt1, 1 * 1000L)
    }
}
