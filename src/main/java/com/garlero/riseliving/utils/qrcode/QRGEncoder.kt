package com.garlero.riseliving.utils.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

/**
 * Builds a square QR code of [dimension] pixels for [data] of the kind [type]
 * (QRGContents.Type); [bundle] carries structured data for kinds that need it.
 */
class QRGEncoder(private val data: String?, private val bundle: Bundle?, private val type: String, private val dimension: Int) {

    /** The text the code holds. */
    private val contents: String?
        get() = when (type) {
            QRGContents.Type.TEXT -> data?.takeIf { it.isNotEmpty() }
            else -> data
        }

    /** The QR code as a black-on-white bitmap; null when there is nothing to encode. */
    @Throws(WriterException::class)
    fun encodeAsBitmap(): Bitmap? {
        val text = contents ?: return null
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, dimension, dimension, hints)
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            it.setPixels(pixels, 0, width, 0, 0, width, height)
        }
    }
}
