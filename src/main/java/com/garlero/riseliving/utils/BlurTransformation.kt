/*
 * Blurs images for Glide with RenderScript. transform copies the incoming bitmap into a mutable
 * ARGB_8888 bitmap, runs the intrinsic blur from an input allocation into a second one, and copies
 * the result back into that copy. The RenderScript context rs is made once per instance and shared
 * by every call.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class BlurTransformation(
    context: Context?,
    private val blurRadius: Float
) : BitmapTransformation() {

    private val rs: RenderScript = RenderScript.create(context)

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val output = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        val input = Allocation.createFromBitmap(rs, output, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_GRAPHICS_TEXTURE)
        val out = Allocation.createTyped(rs, input.type)

        val blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        blur.setInput(input)
        // The intrinsic accepts only radii above 0 and up to 25, and any other value makes this
        // call throw.
        blur.setRadius(blurRadius)
        blur.forEach(out)
        out.copyTo(output)
        input.destroy()
        out.destroy()
        blur.destroy()

        // The source bitmap is left to the loader, which releases or reuses it after transform.
        return output
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // No-op
    }

    fun getId(): String {
        return "blur"
    }
}
