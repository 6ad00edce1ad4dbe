/*
 * Contract for turning a text string into a bitmap wrapped in Result.
 */
package com.brabeto.octopusframework.core.qr

import android.graphics.Bitmap

import com.brabeto.octopusframework.data.Result

interface BaseQrEncoder {

    suspend fun generateBitmap(content: String): Result<Bitmap>
}
