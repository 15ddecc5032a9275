/*
 * Builds the QR code bitmap for a given string, and runs on whatever thread subscribes when
 * wrapped in Flowable.defer. A bitmap cached under "user_image_bitmap" plus the string is emitted
 * first. Otherwise a new code is encoded, cached when non-null, and then emitted. Any exception
 * becomes a Flowable.error instead of escaping from call.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.graphics.Bitmap
import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.utils.CacheUtils
import com.garlero.riseliving.utils.qrcode.QRGContents
import com.garlero.riseliving.utils.qrcode.QRGEncoder

import io.reactivex.Flowable

import java.util.concurrent.Callable

class ProcessImageCallable(private val fragment: UserProfileFragment, private val userId: String): Callable<Flowable<Bitmap?>> {
    override fun call(): Flowable<Bitmap?> {
        return try {
            var bitmap : Bitmap?
            if (CacheUtils.getInstance(fragment.context) != null && CacheUtils.getInstance(fragment.context)!!.getLru()!!.get("user_image_bitmap" + userId) != null) {
                bitmap = CacheUtils.getInstance(fragment.context)!!.getLru()!!.get("user_image_bitmap" + userId)
                return Flowable.just(bitmap)!!
            }
            // The dimen resource is converted to whole pixels for the device, so the encoded size
            // scales with screen density.
            val dimen =  fragment.resources.getDimensionPixelSize(R.dimen.dimen_250dp)
            val qrGenerator = QRGEncoder(userId, Bundle(), QRGContents.Type.TEXT, dimen)
            bitmap = qrGenerator.encodeAsBitmap()
            if (bitmap != null) {
                CacheUtils.getInstance(fragment.context)!!.getLru()!!.put("user_image_bitmap" + userId, bitmap)
            }
            return Flowable.just(bitmap)!!
        } catch (e: Exception) {
            Flowable.error<Bitmap?>(e)
        }
    }
}
