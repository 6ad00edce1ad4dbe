/*
 * Sealed outcome type: Success holds non-null data, and Failure holds an optional
 * ApplicationError.
 */
package com.brabeto.octopusframework.data

sealed class Result<out T> {
    class Success<out T: Any>(val data: T) : Result<T>()
    class Failure(val error: ApplicationError? = null) : Result<Nothing>()
}
