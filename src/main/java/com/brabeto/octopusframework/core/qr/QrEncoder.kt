/*
 * Encodes text as a 500 by 500 QR code with ZXing, then copies the module matrix into an RGB_565
 * bitmap one pixel at a time. An encoding failure comes back as Result.Failure rather than as a
 * thrown exception.
 */
package com.brabeto.octopusframework.core.qr

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.brabeto.octopusframework.data.Result

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class QrEncoder : BaseQrEncoder {

    /**
     * The block runs at once on the calling coroutine's thread, so the whole encode finishes there
     * before the function returns.
     */
    override suspend fun generateBitmap(content: String): Result<Bitmap> =
        suspendCancellableCoroutine<Result<Bitmap>> { continuation ->
            val hintsMap = mapOf(
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                EncodeHintType.MARGIN to 0,
                EncodeHintType.CHARACTER_SET to "UTF-8"
            )

            // Uses highest error correction and zero margin from the hints map. A WriterException
            // resumes with Failure and returns early, so no bitmap is built.
            val bitmapMatrix: BitMatrix = try {
                MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 500, 500, hintsMap)
            } catch (ex: WriterException) {
                continuation.resume(Result.Failure())
                return@suspendCancellableCoroutine
            }

            val width: Int = bitmapMatrix.width
            val height: Int = bitmapMatrix.height
            val pixels = IntArray(width * height)

            for (y in 0 until height) {
                for (x in 0 until width) {
                    // Row-major index with stride width: at width 500, x = 3 and y = 2 land at
                    // 1003. Set modules become black and the rest white.
                    pixels[y * width + x] = if (bitmapMatrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

            continuation.resume(Result.Success(bitmap))
        }
}
