/*
 * Fetches card-operation info for a token over HTTP and reports the outcome through two LiveData
 * fields for observers. getCardOperationInfos stores the token, builds a GET request with a device
 * user agent, and enqueues it on a shared OkHttp client. The callback then does one of two things:
 * it posts the parsed map and caches the gateway and merchant ids in shared preferences, or it
 * posts a negative failure code. The token, context and app version are kept in fields because the
 * callback reads them later, so getCardOperationInfos must run before any callback work.
 */
package com.brabeto.octopusframework.manager

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brabeto.cardoperation.Configs
import com.brabeto.cardoperation.cert.CertUtils
import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.cardoperation.core.http.OkHttpEventHandler
import com.brabeto.cardoperation.core.http.ProductionModeHttpClientFactory
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor
import com.brabeto.cardoperation.util.DeviceUtil
import com.brabeto.cardoperation.util.SharedPreferenceHelper
import com.brabeto.octopusframework.config.AppConfig
import com.brabeto.octopusframework.pojo.CardOperationInfo
import com.brabeto.utilities.util.LogUtil
import java.io.IOException
import java.util.HashMap
import javax.net.ssl.SSLHandshakeException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

open class GetCardOperationInfosManager : ViewModel() {
    /**
     * Keyed by token; the callback reads the entry for the current token to get the ids it caches.
     */
    val cardOperationInfo = MutableLiveData<HashMap<String, CardOperationInfo>>()
    /**
     * Codes posted by the callback: "-4" transport failure, "-1" unparseable JSON, "-2" missing
     * body, "-5" non-2xx HTTP status.
     */
    val cardOperationFailStatus = MutableLiveData<String>()
    private var token = ""
    private lateinit var context: Context
    private var appVersion = ""
    private lateinit var okHttpEventHandler: OkHttpEventHandler

    /**
     * Returns at once; the result arrives later through cardOperationInfo or
     * cardOperationFailStatus.
     */
    fun getCardOperationInfos(token:String, applicationType: CardOpFramework.ApplicationType, sdkVersion: String, oosType: Int){
        LogUtil.d("GetCardOperationInfo start")
        // Kept in a field because the callback reads it at completion, so the map lookup and the
        // error event use the most recently requested token.
        this.token = token
        context = ApplicationInitHelper.getInstance().application

        val userAgent = DeviceUtil.getUserAgent(context, sdkVersion, oosType)
        appVersion = DeviceUtil.getAppVersion(context)

        val infoRequest = Request.Builder()
            .url(AppConfig.GET_INFO_URL + "?token=" + token)
            .addHeader("User-Agent", userAgent)
            .get().build()
        // A new event handler is made on each call and handed to the client factory together with
        // the same timeout interceptor.
        okHttpEventHandler = OkHttpEventHandler(context, AppConfig.OMN_URL, timeoutInterceptor, token)
        ProductionModeHttpClientFactory.getStaticClient(
            context,
            timeoutInterceptor,
            okHttpEventHandler
        )
            .newCall(infoRequest).enqueue(callback)
    }

    /**
     * Open so a subclass can supply its own interceptor; this instance goes to both the event
     * handler and the client, and its readTimeout is reported in the error event.
     */
    protected open var timeoutInterceptor = SetTimeoutInterceptor(2500, 10 * 1000, 3, true)

    /**
     * OkHttp runs these methods off the main thread, which is why every LiveData update here uses
     * postValue rather than setValue.
     */
    private val callback = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            LogUtil.e("GetCardOperationInfo fail: $e")
            //return fail status
            cardOperationFailStatus.postValue("-4")
            //check SSL error and force cert update
            if (e is SSLHandshakeException) {
                LogUtil.e("GetCardOperationInfo failed with error: ${e.message}")
                LogUtil.d("force cert update: ")
                CertUtils.downloadCerts(context, Configs.certsConfigUrl, Configs.omnUrl)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            LogUtil.d("GetCardOperationInfo successResponse")
            if (response.isSuccessful) {
                // http success
                response.body.use { body ->
                    if (body != null) {
                        val data = body.string()
                        LogUtil.longd("GetCardOperationInfo data=$data")
                        try {
                            val jsonResult = JSONObject(data)
                            // Parsing is keyed by the same token, so the resulting map is expected
                            // to hold an entry under it.
                            val cardOpInfo = CardOperationInfosParser.parseCardOperationInfo(token, jsonResult)
                            // Observers receive the map before the ids are cached.
                            cardOperationInfo.postValue(cardOpInfo)
                            val gatewayId = cardOpInfo[token]!!.gatewayId
                            val merchantId = cardOpInfo[token]!!.merchantId
                            cacheGatewayMerchantIds(gatewayId!!, merchantId!!)
                        } catch (e: JSONException) {
                            // Failed to parse response
                            LogUtil.e("GetCardOperationInfo JSONException: $e")
                            cardOperationFailStatus.postValue("-1")
                        }
                    } else {
                        // Response body is empty
                        LogUtil.e("GetCardOperationInfo response body=null")
                        cardOperationFailStatus.postValue("-2")
                    }
                }
            } else {
                // Only statuses outside 200–299 reach here; the HTTP code is turned into an error
                // code, wrapped in an event with the app version, token and read timeout, and
                // emitted to the OMN endpoint before the failure status is posted.
                val httpCode = response.code
                val appInit = OkHttpEventHandler.httpErrorToErrorCode(httpCode)
                val readTimeout = timeoutInterceptor.readTimeout
                val endpointVersion = ""
                val overallInit = OkHttpEventHandler.buildOmnEvent(
                    AppConfig.GET_INFO_URL, appVersion, token,
                    appInit,
                    readTimeout,
                    endpointVersion
                )
                OkHttpEventHandler.emitOmnEvent(AppConfig.OMN_URL, overallInit)

                LogUtil.e("GetCardOperationInfo http error code=$httpCode")
                cardOperationFailStatus.postValue("-5")
            }
        }
    }

    /**
     * Both Int ids widen to Long without loss; this uses the context saved by
     * getCardOperationInfos.
     */
    private fun cacheGatewayMerchantIds(gatewayId: Int, merchantId: Int) {
        SharedPreferenceHelper.getInstance().setGatewayId(context, gatewayId.toLong())
        SharedPreferenceHelper.getInstance().setMerchantId(context, merchantId.toLong())
    }
}
