/*
 * Starts a payment card operation. It collects the token, the optional ticket and device id, the
 * OMA config, the location or GPS status and a network description into a string table. It hands
 * that table, with the payment and OMN URLs, to the CardUtil from CardUtilFactory, then registers
 * a result listener. Results come back through listener classes inherited from
 * CardOperationViewModel, which post to its observable fields and clear isRequesting so the next
 * call can run.
 */
package com.brabeto.octopusframework.manager

import android.content.Context
import android.text.TextUtils
import com.alratec.apptypeinterface.Executor
import com.alratec.apptypeinterface.TransactionType
import com.brabeto.cardoperation.CardUtilFactory
import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor
import com.brabeto.cardoperation.gps.MposLocation
import com.brabeto.cardoperation.network.NetworkUtils
import com.brabeto.cardoperation.payment.CardUtil
import com.brabeto.cardoperation.services.GpsServiceUtils
import com.brabeto.cardoperation.util.DeviceUtil
import com.brabeto.octopusframework.config.AppConfig
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.utilities.util.LogUtil
import java.util.Hashtable
import java.util.Locale

class CardOperationManager : CardOperationViewModel() {

    /**
     * Payment card operation, with the location passed as aMapMposLocation
     */
    fun executeCardOperation(
        aContext: Context,
        applicationType: CardOpFramework.ApplicationType,
        oosType: Int,
        executor: Executor?,
        token: String,
        ticket: String?,
        omaConfig: String,
        sdkVersion: String,
        deviceId: String?,
        timeoutInterceptor: SetTimeoutInterceptor?,
        aMapMposLocation: MposLocation?,
        transactionType: TransactionType
    ) {
        // While an earlier operation is still in flight, the whole call is ignored and no callback
        // fires. isRequesting is cleared only by the inherited result and error listeners, not by
        // command-state updates.
        if (!isRequesting) {
            isRequesting = true

            LogUtil.d { "token length=${token.length}" }
            LogUtil.d { "ticket=$ticket" }
            LogUtil.d { "aMapLocation=$aMapMposLocation" }

            val commandTableArgs = Hashtable<String, String?>()
            commandTableArgs[Constants.TOKEN] = token
            // TextUtils.isEmpty is true for both null and "", so a missing or blank ticket leaves
            // the key out of the table. Hashtable would throw NullPointerException if given a null
            // value.
            if (!TextUtils.isEmpty(ticket)) {
                commandTableArgs[Constants.TICKET] = ticket
            }
            commandTableArgs[Constants.OMA_CONFIG] = omaConfig

            LogUtil.d { "DeviceUtil omaConfig=$omaConfig" }
            // A non-empty device id is both sent in the table and saved as the model id in shared
            // preferences before the operation starts.
            if (!TextUtils.isEmpty(deviceId)) {
                commandTableArgs[Constants.MPOS_ID] = deviceId!!
                com.brabeto.cardoperation.util.SharedPreferenceHelper.getInstance().setModelId(aContext, deviceId!!)
            }

            // The error code is always sent when a location object exists. A non-zero code sends
            // only the location detail as the error message, while zero sends the coordinates,
            // accuracy and location type.
            if (aMapMposLocation != null) {
                commandTableArgs[Constants.GPS_ERRCODE] = aMapMposLocation.errorCode.toString()

                if (aMapMposLocation.errorCode != 0) {
                    commandTableArgs[Constants.GPS_ERRMSG] = aMapMposLocation.locationDetail
                } else {
                    // Locale.US keeps a decimal point whatever the device locale is, and %.7f
                    // rounds to seven decimals, e.g. 22.3 becomes "22.3000000".
                    commandTableArgs[Constants.GPS_LAT] =
                        String.format(Locale.US, "%.7f", aMapMposLocation.latitude)
                    commandTableArgs[Constants.GPS_LONG] =
                        String.format(Locale.US, "%.7f", aMapMposLocation.longitude)
                    commandTableArgs[Constants.GPS_ACCURACY] =
                        java.lang.String.valueOf(aMapMposLocation.accuracy)
                    commandTableArgs[Constants.GPS_LOCTYPE] =
                        java.lang.String.valueOf(aMapMposLocation.locationType)
                }
            } else {
                // With no location object, the current GPS status text goes under the
                // error-message key instead.
                commandTableArgs[Constants.GPS_ERRMSG] = GpsServiceUtils.getGpsStatus(aContext)
            }

            commandTableArgs[Constants.NETWORK] = NetworkUtils.getNetworkDescription(aContext)

            val commandStatesListener = CommandStatesListenerImpl()

            // The result listener is attached to this instance only after startCardOperation has
            // been called.
            val cardUtil: CardUtil = CardUtilFactory.getInstance().cardUtil

            LogUtil.d("startCardOperation")
            CardUtilFactory.getInstance().cardUtil.startCardOperation(
                aContext,
                applicationType,
                oosType,
                executor,
                AppConfig.PAYMENT_URL,
                commandTableArgs,
                DeviceUtil.getUserAgent(aContext, sdkVersion, oosType),
                SharedPreferenceHelper.getInstance().getUUID(aContext),
                commandStatesListener,
                timeoutInterceptor,
                transactionType,
                token,
                AppConfig.OMN_URL
            )

            cardUtil.getCardOperationResult(CardOperationResponseListener())

        }
    }
}
