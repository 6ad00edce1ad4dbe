/*
 * A single-method sink for debug text: d takes one message line.
 */
package com.brabeto.octopusframework.core.log

/**
 * Where the state machines and view models write their debug lines.
 */
interface Logger {
    fun d(message: String)
}
