/*
 * Base error type carrying an optional message and an arbitrary error payload.
 */
package com.brabeto.octopusframework.data

open class ApplicationError(val message: String? = null, val error: Any? = null)
