/*
 * Sends a cancel request for a card operation token and reports the outcome through two LiveData
 * flags. cancelCardOperation posts the token as a form field to the cancel URL. It uses a client
 * built with this manager's timeout interceptor and an event handler. The shared callback posts
 * true to success for a successful response, and to fail for any other status or an I/O failure.
 */
package com.brabeto.octopusframework.manager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.cardoperation.core.http.OkHttpEventHandler
import com.brabeto.cardoperation.core.http.ProductionModeHttpClientFactory
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor
import com.brabeto.octopusframework.config.AppConfig
import com.brabeto.utilities.util.LogUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

class CancelCardOperationManager : ViewModel() {
    /**
     * Only ever set to true, through postValue, because OkHttp runs enqueued callbacks on a worker
     * thread.
     */
    var success = MutableLiveData<Boolean>()
    var fail = MutableLiveData<Boolean>()
    private val timeoutInterceptor = SetTimeoutInterceptor(2500, 10000, 3, true)
    fun cancelCardOperation(
        token: String,
        applicationType: CardOpFramework.ApplicationType,
        sdkVersion: String,
        oosType: Int
    ) {
        LogUtil.d("cancelCardOperation start")
        val requestBuilder = Request.Builder()
            .url(AppConfig.CANCEL_URL)
            .post(FormBody.Builder().add("token", token).build())
        // The event handler also receives the token, and it reads the Application, so
        // ApplicationInitHelper.init must have run first.
        val eventHandler = OkHttpEventHandler(
            ApplicationInitHelper.instance.application,
            AppConfig.OMN_URL,
            timeoutInterceptor,
            token
        )
        val client = ProductionModeHttpClientFactory.getStaticClient(
            ApplicationInitHelper.instance.application,
            timeoutInterceptor,
            eventHandler
        )
        client.newCall(requestBuilder.build()).enqueue(callback)
    }

    /**
     * A single callback object is shared by every call this manager enqueues.
     */
    private val callback = object : Callback {
        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                LogUtil.d("CancelCardOperation success")
                success.postValue(true)
            } else {
                LogUtil.e("CancelCardOperation fail: " + response.code)
                fail.postValue(true)
            }
        }

        override fun onFailure(call: Call, e: IOException) {
            LogUtil.e("CancelCardOperation null response: " + e)
            fail.postValue(true)
        }
    }
}
