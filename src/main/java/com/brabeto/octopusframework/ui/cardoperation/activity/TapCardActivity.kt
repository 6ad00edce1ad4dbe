/*
 * Runs the card deduct screen and, when GPS is enabled in config, walks the user through location
 * permission prompts before starting or refreshing a bound GPS service. onCreate builds the
 * gpsSteps queue: a snackbar leading to the first rationale dialog, then any further dialogs, then
 * the GPS start. Each permission result with a code at or above LOCATION_BASE_REQUESTCODE pops and
 * runs the next step, so the prompts happen one at a time. The service is reached through
 * connection, and restartAmapIfNeeded restarts location updates when the stored mode or interval
 * changed or updates look stalled.
 */
package com.brabeto.octopusframework.ui.cardoperation.activity

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import android.util.Log
import androidx.core.app.ActivityCompat
import com.amap.api.location.AMapLocationClientOption
import com.alratec.apptypeinterface.TransactionType
import com.brabeto.cardoperation.gps.GpsConfig
import com.brabeto.cardoperation.gps.GpsPermissionChecker
import com.brabeto.cardoperation.gps.MposAMapLocationListener
import com.brabeto.cardoperation.gps.MposLocation
import com.brabeto.cardoperation.services.GpsService
import com.brabeto.cardoperation.services.GpsServiceUtils
import com.brabeto.cardoperation.util.SharedPreferenceHelper
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.ui.cardoperation.fragment.SuccessFragment
import com.brabeto.octopusframework.ui.cardoperation.fragment.TapCardFragment
import com.brabeto.utilities.util.LogUtil
import java.util.LinkedList
import java.util.concurrent.TimeUnit

open class TapCardActivity : NfcActivity() {

    /**
     * Set in onServiceConnected and cleared in onDestroy; it stays null until binding completes.
     */
    private var boundService: GpsService? = null
    private var isBound = false
    /**
     * These are only defaults; onCreate replaces both from GpsConfig before they are compared with
     * the service's previous values.
     */
    private var mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
    private var intervalInMinutes = 10

    /**
     * Kept so onPause can dismiss a rationale dialog that is still on screen.
     */
    private var educationalDialog: Dialog? = null
    /**
     * First-in, first-out queue of pending GPS setup steps; onCreate runs the head and each
     * location permission result runs the next one, ending with runGpsService.
     */
    private val gpsSteps = LinkedList<Runnable>()

    override val transactionType: TransactionType
        get() = TransactionType.Deduct

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mode = GpsConfig.getGpsMode(applicationContext)
        intervalInMinutes = GpsConfig.getUpdateGpsIntervalInMinutes(applicationContext)

        LogUtil.d { "system time oncreate=" + System.currentTimeMillis() }

        setContentView(R.layout.base_layout)
        LogUtil.d { "Start tracing " + System.currentTimeMillis() }
        // Only on a fresh start; on recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            LogUtil.d { "setupActivity " + System.currentTimeMillis() }

            setupActivity()
        }

        if (GpsConfig.isGpsOn(applicationContext)) {
            LogUtil.d("ask for toggling location on")

            val neededRationalAwareDialogs = GpsPermissionChecker.getNeededPermissionsInSequentialOrder(this)

            val permissionSetupCount =
                SharedPreferenceHelper.getInstance().getPermissionSetupCount(applicationContext)
            // stop asking once the user has been asked five times or more
            var shouldBotherUser: Boolean = true
            // The cap of five applies only when some permission is still missing; with nothing
            // missing, the queue holds just the service start.
            if (neededRationalAwareDialogs.isNotEmpty()) {
                LogUtil.d("Asked permission count $permissionSetupCount")
                if (permissionSetupCount >= 5) {
                    shouldBotherUser = false
                }
            }

            if (shouldBotherUser) {
                for ((groupIndex, requestRationalAwareDialog) in neededRationalAwareDialogs.withIndex()) {
                    if (requestRationalAwareDialog.permissions.isNotEmpty()) {
                        // Codes follow the group's index, so empty groups leave gaps: with groups
                        // 0 and 2 non-empty, the codes are 1010 and 1012, both at or above the
                        // base checked in onRequestPermissionsResult.
                        val permissionRequestCode = groupIndex + LOCATION_BASE_REQUESTCODE
                        val requestPermissionAfterRationalAwareDialogClose = Runnable {
                            LogUtil.d { "permissions requested: ${requestRationalAwareDialog.permissions.joinToString()}" }
                            ActivityCompat.requestPermissions(
                                this,
                                requestRationalAwareDialog.permissions.toTypedArray(),
                                permissionRequestCode
                            )
                        }

                        val showRationalAwareDialog = Runnable {
                            educationalDialog =
                                requestRationalAwareDialog.wrapWithRationalDialogAndShowIt(
                                    requestPermissionAfterRationalAwareDialogClose
                                )
                        }
                        // Only the first queued group gets the snackbar in front of its dialog;
                        // later groups go straight to their dialog.
                        if (gpsSteps.isEmpty()) {
                            //wrap with snackbar and then show rational dialog
                            gpsSteps += Runnable {
                                GpsPermissionChecker.showSnackbar(this, showRationalAwareDialog)
                            }
                        } else {
                            gpsSteps += showRationalAwareDialog
                        }
                    }
                }
            }

            // This is always the last step, so the service starts after every queued prompt has
            // produced a result, or at once when no prompts were queued.
            gpsSteps += Runnable {
                runGpsService()
            }
            gpsSteps.remove().run()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogUtil.d { "requestCode: $requestCode" }
        LogUtil.d { "permissions: ${permissions.joinToString()}" }
        LogUtil.d { "grantResults: ${grantResults.joinToString(",")}" }
        if (requestCode >= LOCATION_BASE_REQUESTCODE) {
            //forward from requestPermissionAfterRationalAwareDialogClose
            try {
                // Catches the NoSuchElementException that remove throws on an empty queue, for
                // example when a result arrives after runGpsService has already run.
                gpsSteps.remove().run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Counted for every permission result, whatever its request code; onCreate stops prompting
        // once this reaches five.
        val permissionSetupCount =
            SharedPreferenceHelper.getInstance().getPermissionSetupCount(applicationContext)
        SharedPreferenceHelper.getInstance()
            .setPermissionSetupCount(applicationContext, permissionSetupCount + 1)
    }

    private fun runGpsService() {

        GpsPermissionChecker.runStartGpsService(GpsRunnable(boundService, applicationContext, connection))
    }

    /**
     * Captures boundService when it is built, so a service bound later is not seen here; that case
     * is covered by the restart in onServiceConnected.
     */
    inner class GpsRunnable(
        private val boundService: GpsService?,
        private val context: Context,
        private val connection: ServiceConnection
    ) :
        Runnable {
        override fun run() {
            // Lowers the priority of whichever thread runs this step.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)

            if (boundService != null) {
                restartAmapIfNeeded(boundService)
            } else {
                //bind and restart in call back
                GpsServiceUtils.startOrRebindService(this.context, connection)
            }
        }
    }


    /**
     * unbindService throws IllegalArgumentException when nothing was bound, as when GPS is off or
     * binding never finished; it uses applicationContext, the same context GpsRunnable binds with.
     */
    override fun onDestroy() {
        try {
            applicationContext.unbindService(connection)
        } catch (e: IllegalArgumentException) {
            LogUtil.d("service was not bound")
        }
        isBound = false
        boundService = null
        super.onDestroy()
        LogUtil.d("onDestroy" + System.currentTimeMillis())
    }

    protected open fun setupActivity() {
        setupFragment()
    }

    protected open fun setupFragment() {
        TapCardFragment.newInstance(supportFragmentManager, intent.extras)
    }

    /**
     * Does not call super, so back does nothing except on SuccessFragment, where it acts like the
     * finish button.
     */
    override fun onBackPressed() {
        LogUtil.d("onbackPressed")

        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (currentFragment is SuccessFragment) {
            currentFragment.onFinishButtonClick()
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast holds only for a binder returned by GpsService in the same process.
            val binder = service as GpsService.GpsServiceBinder
            boundService = binder.getService()
            isBound = true
            LogUtil.d("onServiceConnected binder set:" + binder.getService())
            restartAmapIfNeeded(binder.getService())
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            LogUtil.d("onServiceDisconnected")
            isBound = false
        }
    }

    private fun restartAmapIfNeeded(boundService: GpsService) {
        val prevMode = boundService.getPrevMode()
        val prevInterval = boundService.getPrevInterval()
        val currentTime = System.currentTimeMillis()
        // With unchanged config, a restart happens only when the last update is older than the
        // interval plus one minute: with 10 minutes the limit is 660 seconds, so an update 700
        // seconds ago triggers a restart and one 600 seconds ago does not; secondsDiff is
        // truncated to whole seconds.
        if (prevInterval == intervalInMinutes && mode == prevMode) {
            val secondsDiff =
                (currentTime - MposAMapLocationListener.lastUpdateTime) / 1000L
            val enough =
                secondsDiff > TimeUnit.MINUTES.toSeconds(intervalInMinutes.toLong() + 1L)
            if (enough) {
                LogUtil.d("gps seems stopped (interval: $intervalInMinutes, diff = $secondsDiff")
                boundService.restart()
            }
        } else {
            LogUtil.d("gps config changed")
            LogUtil.d("From interval $prevInterval to $intervalInMinutes")
            LogUtil.d("From mode $prevMode to $mode")

            // Any change of mode or interval restarts the service so the new settings take effect.
            boundService.restart()
        }
    }

    /**
     * Returns null until the service has connected.
     */
    fun getLocation(): MposLocation? {
        if (boundService == null) {
            Log.e("Gps", "null service")
        }
        return boundService?.getLocation()
    }

    override fun onPause() {
        super.onPause()
        educationalDialog?.let {
            if (it.isShowing) {
                educationalDialog!!.dismiss()
            }
        }
        LogUtil.d("onPause")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d("onResume")
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtil.d("onSaveInstanceState")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        LogUtil.d("onRestoreInstanceState")
    }
}
