/*
 * A LiveData that mirrors a single SharedPreferences key, with a nested subclass for each
 * preference type. When it gains its first active observer, it reads the current value and
 * registers a listener that re-reads on changes to that key. When it loses its last active
 * observer, it unregisters the listener, so changes made while inactive are only picked up by the
 * next read on activation. Each subclass returns null when the key is absent, instead of the
 * getter's default.
 */
package com.brabeto.utilities.util

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

abstract class SharedPreferencesLiveData<T> private constructor(
    val sharedPrefs: SharedPreferences,
    val key: kotlin.String
) : LiveData<T>() {

    // Refreshes the value whenever this key changes
    private val preferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { preferences: SharedPreferences?, s: kotlin.String? ->
            if (s == key) {
                // Here s equals the non-null key, so the !! never throws.
                value = getValueFromPreferences(s!!)
            }
        }

    override fun onActive() {
        super.onActive()
        // Re-reading on activation gives observers the current value, even if the key changed
        // while the listener was unregistered.
        value = getValueFromPreferences(key)
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        super.onInactive()
    }

    /**
     * Subclasses return null to mean the key is not stored.
     */
    abstract fun getValueFromPreferences(key: kotlin.String): T?

    class Boolean(
        sharedPrefs: SharedPreferences,
        key: kotlin.String
    ) : SharedPreferencesLiveData<kotlin.Boolean?>(sharedPrefs, key) {
        override fun getValueFromPreferences(key: kotlin.String): kotlin.Boolean? {
            // The contains check separates a missing key (null) from a stored false. The false
            // default is never returned for a missing key.
            return if (sharedPrefs.contains(key)) sharedPrefs.getBoolean(key, false) else null
        }
    }

    class Float(
        sharedPrefs: SharedPreferences,
        key: kotlin.String
    ) : SharedPreferencesLiveData<kotlin.Float?>(sharedPrefs, key) {
        override fun getValueFromPreferences(key: kotlin.String): kotlin.Float? {
            // A missing key yields null rather than 0f.
            return if (sharedPrefs.contains(key)) sharedPrefs.getFloat(key, 0f) else null
        }
    }

    class Int(
        sharedPrefs: SharedPreferences,
        key: kotlin.String
    ) : SharedPreferencesLiveData<kotlin.Int?>(sharedPrefs, key) {
        override fun getValueFromPreferences(key: kotlin.String): kotlin.Int? {
            return if (sharedPrefs.contains(key)) sharedPrefs.getInt(key, 0) else null
        }
    }

    class Long(
        sharedPrefs: SharedPreferences,
        key: kotlin.String
    ) : SharedPreferencesLiveData<kotlin.Long?>(sharedPrefs, key) {
        override fun getValueFromPreferences(key: kotlin.String): kotlin.Long? {
            return if (sharedPrefs.contains(key)) sharedPrefs.getLong(key, 0L) else null
        }
    }

    class String(
        sharedPrefs: SharedPreferences,
        key: kotlin.String
    ) : SharedPreferencesLiveData<kotlin.String?>(sharedPrefs, key) {
        override fun getValueFromPreferences(key: kotlin.String): kotlin.String? {
            // A stored null string and a missing key both yield null here.
            return if (sharedPrefs.contains(key)) sharedPrefs.getString(key, null) else null
        }
    }

    class StringSet(
        sharedPrefs: SharedPreferences,
        key: kotlin.String
    ) : SharedPreferencesLiveData<Set<kotlin.String?>>(sharedPrefs, key) {
        override fun getValueFromPreferences(key: kotlin.String): Set<kotlin.String>? {
            // Because contains is checked first, the emptySet default is unused. A stored empty
            // set comes back as an empty set, and a missing key comes back as null.
            return if (sharedPrefs.contains(key)) sharedPrefs.getStringSet(
                key,
                emptySet()
            ) else null
        }
    }
}
