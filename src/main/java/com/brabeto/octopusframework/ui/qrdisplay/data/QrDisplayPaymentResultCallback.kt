/*
 * Turns the OkHttp response to the payment result GET into a Result and resumes the waiting
 * coroutine on each path. A successful response body is read, parsed as JSON and passed to
 * CardOperationInfosParser. The entry stored under the request token becomes a
 * QrDisplayPaymentResult. An HTTP error, a missing body, a missing token entry or a parse error
 * each resume with Result.Failure(null).
 */
package com.brabeto.octopusframework.ui.qrdisplay.data

import com.brabeto.octopusframework.data.Result
import com.brabeto.octopusframework.manager.CardOperationInfosParser
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentResult
import com.brabeto.utilities.util.LogUtil

import java.io.IOException

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.io.use

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * All callbacks are invoked on worker thread
 */
internal class QrDisplayPaymentResultCallback(
    private val continuation: Continuation<Result<BaseQrDisplayPaymentResult>>,
    private val param: QrDisplayPaymentResultParam
) : Callback {
    /**
     * Non-2xx responses and successful ones both arrive here; only transport failures go to
     * onFailure.
     */
    override fun onResponse(call: Call, response: Response) {
        LogUtil.d("GetCardOperationInfo successResponse")
        return if (response.isSuccessful) {
            // use closes the body after it is read, including when parsing throws.
            response.body?.use { responseBody ->
                try {
                    val data = responseBody.string()
                    LogUtil.longd("GetCardOperationInfo data=$data")
                    // Exceptions from reading the body or from the parser are caught below, so the
                    // continuation is always resumed.
                    val result = JSONObject(data).let { json ->
                        CardOperationInfosParser.parseCardOperationInfo(
                            token = param.token,
                            jsonObject = json
                        ).let { map ->
                            if (map.containsKey(param.token)) {
                                // from may return null, and that also becomes Failure.
                                QrDisplayPaymentResult.from(map[param.token]!!)
                                    ?.let { result ->
                                        Result.Success(result)
                                    }
                                    ?: Result.Failure(null)
                            } else Result.Failure(null)
                        }
                    }
                    continuation.resume(result)
                } catch (e: JSONException) {
                    // JSONException
                    LogUtil.e("GetCardOperationInfo JSONException: $e")
                    continuation.resume(Result.Failure(null))
                } catch (e: Exception) {
                    LogUtil.e("GetCardOperationInfo exception: $e")
                    continuation.resume(Result.Failure(null))
                }
            }
                ?: run {
                    // Null response body
                    LogUtil.e("GetCardOperationInfo response body=null")
                    continuation.resume(Result.Failure(null))
                }
        } else {
            // Any non-2xx status, for example 404 or 500, is logged and reported as Failure.
            LogUtil.e("GetCardOperationInfo http error code=${response.code}")
            continuation.resume(Result.Failure(null))
        }
    }

    /**
     * OkHttp reports connection errors, timeouts and cancelled calls here, so each of them resumes
     * with Failure.
     */
    override fun onFailure(call: Call, e: IOException) {
        LogUtil.e("GetCardOperationInfo fail: $e")
        continuation.resume(Result.Failure(null))
    }
}
