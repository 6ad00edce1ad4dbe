/*
 * Implements Logger's d by passing the message unchanged to LogUtil.d.
 */
package com.brabeto.octopusframework.core.log

import com.brabeto.utilities.util.LogUtil

/**
 * The app's Logger, writing through LogUtil.
 */
class AppLogger : Logger {
    override fun d(message: String) {
        LogUtil.d(message)
    }
}
