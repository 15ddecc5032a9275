package com.garlero.riseliving.ui.common.userProfile

import android.graphics.Bitmap
import android.widget.ImageView
import com.garlero.riseliving.gone

/**
 * A null bitmap is ignored. The code shows in the view and, full size, on the expanded profile in
 * place of its spinner and retry icon. executePendingBindings pushes pending binding changes to
 * the views at once.
 */
class QrCodeBitmapCallback(private val view: ImageView, private val fragment: UserProfileFragment): (Bitmap?) -> Unit {
    override fun invoke(bitmap : Bitmap?) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap)
            fragment.binding.ivExpandedQRCode.setImageBitmap(bitmap)
            fragment.binding.progressBarExpandedQR.gone()
            fragment.binding.ivRetry.gone()
            fragment.binding.executePendingBindings()
        }
    }
}
