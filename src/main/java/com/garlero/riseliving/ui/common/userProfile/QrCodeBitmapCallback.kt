package com.garlero.riseliving.ui.common.userProfile

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * A null bitmap is ignored. executePendingBindings pushes pending binding changes to the views at
 * once.
 */
class QrCodeBitmapCallback(private val view: ImageView, private val fragment: UserProfileFragment): (Bitmap?) -> Unit {
    override fun invoke(bitmap : Bitmap?) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap)
            fragment.binding.executePendingBindings()
        }
    }
}
