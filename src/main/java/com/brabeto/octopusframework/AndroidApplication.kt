/*
 * Application entry point that switches on the certificate pinning flag and then runs the app-wide
 * init helper at process start.
 */
package com.brabeto.octopusframework

import androidx.multidex.MultiDexApplication

import com.brabeto.cardoperation.Configs
import com.brabeto.octopusframework.manager.ApplicationInitHelper

class AndroidApplication : MultiDexApplication() {

    override fun onCreate() {

        super.onCreate()

        // Set before init so the helper already sees pinning turned on.
        Configs.certPinning = true

        ApplicationInitHelper.getInstance().init(this)
    }
}
