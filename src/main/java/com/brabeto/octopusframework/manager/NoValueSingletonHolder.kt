/*
 * Lazily creates one T from the first argument using double-checked locking on a volatile field;
 * later calls return that instance and ignore their argument. Clearing creator afterwards releases
 * the lambda and whatever it captured.
 */
package com.brabeto.octopusframework.manager

/**
 * @suppress
 * A thread safe factory to create a singleton
 * */
open class NoValueSingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }
}
