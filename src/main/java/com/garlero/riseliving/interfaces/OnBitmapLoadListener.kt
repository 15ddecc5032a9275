package com.garlero.riseliving.interfaces

import android.graphics.Bitmap

/**
 * Told when an image has been loaded as a bitmap, or could not be.
 */
interface OnBitmapLoadListener {
    fun onBitmapSuccess(resource: Bitmap)

    fun onBitmapError() {}
}
