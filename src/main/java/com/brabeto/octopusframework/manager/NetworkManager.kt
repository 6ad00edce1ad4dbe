/*
 * Builds one shared Volley request queue whose HTTP stack sends a device-specific user agent and
 * supplies a certificate-based socket factory for the configured host. Instances come only from
 * NetworkManager.getInstance(wrapper), so the first wrapper passed decides the queue's settings.
 */
package com.brabeto.octopusframework.manager

import android.content.Context
import com.android.volley.RequestQueue
import com.brabeto.cardoperation.Configs
import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.cardoperation.util.DeviceUtil
import com.brabeto.octopusframework.config.AppConfig
import com.brabeto.utilities.networking.CertificateHelper
import com.brabeto.utilities.util.LogUtil
import com.norvivia.networking.AndroidHurlStack
import com.norvivia.networking.AndroidVolley
import java.net.URL
import javax.net.ssl.SSLSocketFactory

/**
 * The wrapper's lateinit context and sdkVersion must be set before getInstance, because this init
 * reads them immediately.
 */
class NetworkManager private constructor
    (networkManagerWrapper: NetworkManagerWrapper){
    var requestQueue: RequestQueue
    init {
        LogUtil.d("getCardOperationInfos start")
        val context = networkManagerWrapper.context
        val userAgent = DeviceUtil.getUserAgent(
            networkManagerWrapper.context,
            networkManagerWrapper.sdkVersion,
            networkManagerWrapper.oosType
        )

        val customStack = object : AndroidHurlStack(null, userAgent) {
            override fun verifyHostname(url: URL?) = true

            override fun hasCert(url: URL): Boolean {
                return true
            }

            // A URL whose text contains AppConfig.HOST gets a socket factory built from
            // Configs.certResource with the application context; every other URL gets null.
            override fun getSSLSocketFactory(url: URL): SSLSocketFactory? {
                val certificateHelper = CertificateHelper()
                val host = url.toString()
                return if (host.contains(AppConfig.HOST)) {
                    certificateHelper.createOOSSSLCert(
                        ApplicationInitHelper.getInstance().application,
                        Configs.certResource
                    )
                } else null
            }
        }

        requestQueue = AndroidVolley.newRequestQueue(context, customStack)
    }

    // Calls after the first return the same instance and ignore their wrapper argument.
    companion object : SingletonHolder<NetworkManager, NetworkManagerWrapper>(::NetworkManager)

    class NetworkManagerWrapper{
        /**
         * Defaults to 1 when the caller does not set it.
         */
        var oosType: Int = 1
        lateinit var sdkVersion: String
        lateinit var applicationType: CardOpFramework.ApplicationType
        lateinit var context: Context

    }

}
