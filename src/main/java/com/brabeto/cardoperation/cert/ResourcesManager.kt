/*
 * Reads Android raw resources through the held Context, either as UTF-8 text or as bytes; each
 * method opens and closes its own stream.
 */
package com.brabeto.cardoperation.cert

import android.content.Context

class ResourcesManager(var app: Context) {

    fun getBytesFromRawResource(resId:Int):ByteArray =
        app.resources.openRawResource(resId).use {
            // The buffer is sized by available() and filled by one read() call, whose return count
            // is ignored.
            ByteArray(it.available()).also { buf ->
                it.read(buf)
            }
        }

    fun readRawFileAsString(resId: Int): String =
        app.resources.openRawResource(resId).bufferedReader(Charsets.UTF_8).use { it.readText() }

    fun readRawFileAsByteArray(resId: Int): ByteArray =
        app.resources.openRawResource(resId).use { stream ->
            ByteArray(stream.available()).also {
                stream.read(it)
            }
        }
}
