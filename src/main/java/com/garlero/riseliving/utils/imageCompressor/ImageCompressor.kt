package com.garlero.riseliving.utils.imageCompressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import com.garlero.riseliving.utils.SingletonHolder
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream

/**
 * Shrinks photos before upload: at most [maxWidth] x [maxHeight] pixels, turned upright by their
 * EXIF orientation, saved as JPEG at [quality] in the cache folder "compressed".
 */
class ImageCompressor private constructor(private val context: Context) {

    var maxWidth = 1280
    var maxHeight = 1280
    var quality = 80

    /** The compressed copy of [imageFile] named [fileName]. */
    fun compressToFileAsObservable(imageFile: File, fileName: String): Observable<File> =
        Observable.fromCallable { compressToFile(imageFile, fileName) }

    /** [imageFile] decoded, scaled down and turned upright. */
    fun compressToBitmapAsObservable(imageFile: File): Observable<Bitmap> =
        Observable.fromCallable { decodeScaled(imageFile) ?: throw IllegalArgumentException("Cannot decode $imageFile") }

    fun compressToFile(imageFile: File, fileName: String): File {
        val bitmap = decodeScaled(imageFile) ?: throw IllegalArgumentException("Cannot decode $imageFile")
        val dir = File(context.cacheDir, "compressed").apply { mkdirs() }
        val out = File(dir, fileName)
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return out
    }

    private fun decodeScaled(file: File): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) sample *= 2
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val rotation = try {
            when (ExifInterface(file.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        } catch (e: Exception) {
            0f
        }
        val scale = minOf(1f, maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (rotation == 0f && scale >= 1f) return bitmap
        val matrix = Matrix().apply { postScale(scale, scale); postRotate(rotation) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    companion object : SingletonHolder<ImageCompressor, Context>({ ImageCompressor(it.applicationContext) })
}
