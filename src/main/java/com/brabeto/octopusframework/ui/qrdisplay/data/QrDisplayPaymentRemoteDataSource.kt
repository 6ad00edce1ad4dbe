/*
 * Implements the QR display payment data source, with three operations that each return a Result.
 * Payment info is built locally from the token without a network call. The payment result is
 * fetched with a GET on a shared OkHttp client, and QrDisplayPaymentResultCallback resumes the
 * suspended coroutine once the response arrives. Cancel sends a Volley POST of the token through
 * NetworkManager's request queue, and its listeners resume the coroutine. Both network calls cast
 * their params unchecked to QrDisplayPaymentResultParam and CancelPaymentParam.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.brabeto.cardoperation.core.http.OkHttpEventHandler
import com.brabeto.cardoperation.core.http.ProductionModeHttpClientFactory
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor
import com.brabeto.cardoperation.util.DeviceUtil
import com.brabeto.octopusframework.config.AppConfig
import com.brabeto.octopusframework.data.Result
import com.brabeto.octopusframework.manager.ApplicationInitHelper
import com.brabeto.octopusframework.manager.NetworkManager
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseCancelPaymentParam
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentInfo
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentInfoParam
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentResult
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentResultParam
import com.brabeto.octopusframework.ui.qrdisplay.data.base.QrDisplayPaymentDataSource
import com.norvivia.networking.impl.AndroidStringParam
import com.norvivia.networking.impl.HttpParam
import com.norvivia.networking.request.AndroidRequest

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import okhttp3.Request

class QrDisplayPaymentRemoteDataSource : QrDisplayPaymentDataSource {

    /**
     * Replaced on every getQrDisplayPaymentResult call, so the most recent call's handler is the
     * one held by this instance.
     */
    private var okHttpEventHandler: OkHttpEventHandler? = null

    /**
     * The same interceptor instance goes both to the OkHttp client factory and to each
     * OkHttpEventHandler.
     */
    private val timeoutInterceptor = SetTimeoutInterceptor(
        2500,
        10000,
        3,
        true
    )

    /**
     * Get Payment Info
     */
    override suspend fun getQrDisplayPaymentInfo(
        baseQrDisplayPaymentResultParam: BaseQrDisplayPaymentInfoParam
    ): Result<BaseQrDisplayPaymentInfo> = QrDisplayPaymentInfo.from(
        baseQrDisplayPaymentResultParam
    )?.let { paymentInfo ->
        Result.Success(paymentInfo)
    } ?: Result.Failure(null)

    /**
     * Get Payment Result
     */
    override suspend fun getQrDisplayPaymentResult(
        baseQrDisplayPaymentResultParam: BaseQrDisplayPaymentResultParam
    ): Result<BaseQrDisplayPaymentResult> = suspendCoroutine { continuation ->
        baseQrDisplayPaymentResultParam as QrDisplayPaymentResultParam
        // The context comes from the ApplicationInitHelper singleton, so the application must be
        // initialised before this is called.
        val context = ApplicationInitHelper.getInstance().application
        val sdkVersion = baseQrDisplayPaymentResultParam.sdkVersion
        val oosType = baseQrDisplayPaymentResultParam.oosType

        // The non-null assertion below means a null user agent throws NullPointerException out of
        // this suspending call instead of producing a Failure.
        val userAgent = DeviceUtil.getUserAgent(context, sdkVersion, oosType)

        // The token is appended as the only query parameter, so token abc requests
        // GET_INFO_URL?token=abc.
        val okRequest: Request =
            Request.Builder()
                .url(AppConfig.GET_INFO_URL + "?token=" + baseQrDisplayPaymentResultParam.token)
                .addHeader("User-Agent", userAgent!!)
                .get()
                .build()

        // The handler is keyed by the same token as the request.
        okHttpEventHandler = OkHttpEventHandler(
            context,
            AppConfig.OMN_URL,
            this@QrDisplayPaymentRemoteDataSource.timeoutInterceptor,
            baseQrDisplayPaymentResultParam.token
        )

        // enqueue returns at once; the coroutine stays suspended until the callback resumes it on
        // an OkHttp worker thread.
        ProductionModeHttpClientFactory.getStaticClient(
            context,
            timeoutInterceptor,
            okHttpEventHandler
        )
            .newCall(okRequest)
            .enqueue(
                QrDisplayPaymentResultCallback(
                    continuation = continuation,
                    param = baseQrDisplayPaymentResultParam
                )
            )
    }

    /**
     * Cancel Payment
     */
    override suspend fun cancelPayment(
        baseCancelPaymentParam: BaseCancelPaymentParam
    ): Result<Any> = suspendCoroutine { continuation ->
        baseCancelPaymentParam as CancelPaymentParam
        // Cancel payment request
        AndroidRequest(
            com.android.volley.Request.Method.POST,
            AppConfig.CANCEL_URL,
            { response: NetworkResponse? ->
                if (response != null) continuation.resume(
                    Result.Success(true)
                ) else continuation.resume(Result.Failure(null))
            },
            { continuation.resume(Result.Failure(null)) }
        ).also { request ->
            request.objectParams = addParams(
                mutableMapOf<String, Any>().also {
                    // The token is the only form field posted; the other param fields only
                    // configure the NetworkManager below.
                    it["token"] = baseCancelPaymentParam.token
                }
            )
            // The NetworkManager that owns the request queue is obtained with the param's
            // application type, SDK version and oosType plus the application context.
            NetworkManager.getInstance(
                NetworkManager.NetworkManagerWrapper().apply {
                    context = ApplicationInitHelper.getInstance().application
                    applicationType = baseCancelPaymentParam.applicationType
                    sdkVersion = baseCancelPaymentParam.sdkVersion
                    oosType = baseCancelPaymentParam.oosType
                }
            ).requestQueue.add(request)
            // A 10 second timeout with zero retries and no backoff multiplier, so a failed cancel
            // reaches the error listener after a single attempt.
            request.retryPolicy = DefaultRetryPolicy(
                10000,
                0,
                0.0f
            )
        }
    }

    /**
     * Flattens a map into HttpParam form fields: a List value adds one field per element under the
     * same key, so {"id": [1, 2]} gives id=1 and id=2. Any other value adds one field from its
     * toString.
     */
    fun addParams(params: Map<String, Any>): List<HttpParam> {
        return mutableListOf<HttpParam>().also { list ->
            params.forEach { (key: String, value: Any) ->
                if (value is List<*>) {
                    // An empty list adds no field for its key, and a null element is sent as the
                    // text "null".
                    value.forEach {
                        list.add(AndroidStringParam(key, it.toString()))
                    }
                } else list.add(AndroidStringParam(key, value.toString()))
            }
        }
    }
}
