/*
 * Sets up the app's libraries through one process-wide helper once an Application is passed to
 * init, and keeps shared state for later readers. init stores the Application first, because the
 * Fresco, UUID and ThreeTen steps all read it. It then runs those steps in order and starts a
 * background thread to schedule config update work. The balance and the transaction history list
 * live on the same single instance, so every caller sees and changes the same values.
 */
package com.brabeto.octopusframework.manager

import android.app.Application
import android.os.Process
import android.text.TextUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.galnozo.networking.ImageVolleyFactory
import com.galnozo.networking.controller.animatedcontroller.AnimatedDraweeControllerBuilderSupplier
import com.galnozo.networking.instrumentation.AnimatedDraweeView
import com.jakewharton.threetenabp.AndroidThreeTen
import com.brabeto.cardoperation.CardUtilFactory
import com.brabeto.cardoperation.config.MposConfigUtils
import com.brabeto.cardoperation.core.json.jsoniter.JsonCodegenConfig
import com.brabeto.cardoperation.enquiry.pojo.TxnHistoryItem
import com.brabeto.octopusframework.config.AppConfig
import com.brabeto.utilities.util.LogUtil
import com.norvivia.networking.AndroidHurlStack
import com.norvivia.networking.AndroidVolley
import com.norvivia.networking.AnimatedImageLoader
import com.norvivia.networking.cache.AnimatedImageCacheImpl
import com.norvivia.networking.cache.CacheData
import java.math.BigDecimal
import java.net.URL
import java.util.UUID
import javax.net.ssl.SSLSocketFactory

class ApplicationInitHelper private constructor() {

    companion object {
        @get:JvmName("instance")
        val instance: ApplicationInitHelper by lazy {
            Holder.INSTANCE
        }

        /**
         * Java-facing accessor that returns the same lazily created instance as the property.
         */
        @JvmStatic
        fun getInstance(): ApplicationInitHelper = instance
    }

    private object Holder {
        val INSTANCE = ApplicationInitHelper()
    }

    /**
     * Set only by init; reading it before init has run throws, because it is lateinit.
     */
    lateinit var application: Application

    fun init(application: Application) {
        this.application = application
        LogUtil.d("ApplicationInitHelper start");
        JsonCodegenConfig.doSetup()
        AppConfig.showLog()
        AppConfig.initCardOperation()
        CardUtilFactory.getInstance().init()
        initFresco()
        initUUID()
        initAndroidThreeTen()
        // Config scheduling runs off the calling thread at background priority, so init returns
        // without waiting for it.
        Thread {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            MposConfigUtils.scheduleUpdateConfigWork(application.applicationContext)
        }.start()
    }

    fun initFresco() {
        Fresco.initialize(application);
        CacheData.getInstance().init(application, "animated", "static")
        val queue = AndroidVolley.newRequestQueue(application, object : AndroidHurlStack(null, "") {
            override fun hasCert(url: URL): Boolean {
                return false
            }

            override fun verifyHostname(url: URL): Boolean {
                return false
            }

            override fun getSSLSocketFactory(url: URL): SSLSocketFactory? {
                return null
            }
        })
        val imageLoader = AnimatedImageLoader(application, queue, AnimatedImageCacheImpl())
        // A zero delay delivers each loaded image without holding it back to batch it with other
        // responses.
        imageLoader.setBatchedResponseDelay(0)
        val factory = ImageVolleyFactory(CacheData.getInstance().imagePipelineConfig)
        val draweeControllerBuilderSupplier =
            AnimatedDraweeControllerBuilderSupplier(application, factory, imageLoader)
        AnimatedDraweeView.initialize(draweeControllerBuilderSupplier)
    }

    fun initUUID() {
        // A UUID is created only when none is stored (null or empty), so the stored value stays
        // the same across launches.
        if (TextUtils.isEmpty(SharedPreferenceHelper.getInstance().getUUID(application))) {
            val UUID = UUID.randomUUID().toString()
            SharedPreferenceHelper.getInstance().setUUID(application, UUID)
        }
    }

    fun initAndroidThreeTen() {
        AndroidThreeTen.init(application)
    }

    /**
     * Shared holders on the singleton; balance stays null until a caller sets it.
     */
    var balance: BigDecimal? = null
    var txnHistoryItemList: ArrayList<TxnHistoryItem> = arrayListOf()
}
