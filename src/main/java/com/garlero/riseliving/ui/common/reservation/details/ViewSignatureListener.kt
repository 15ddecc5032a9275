package com.garlero.riseliving.ui.common.reservation.details

import android.app.AlertDialog
import android.content.Context
import android.widget.ImageView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.ImageLoader

/**
 * Shows the signature a resident gave when booking (the answer of a signature question: the
 * signature image's address) over the booking details screen. An empty address shows nothing.
 */
class ViewSignatureListener(private val fragment: ReservationsBookingDetailsFragment) :
    ReservationQuestionsAdapter.ViewSignatureListener {

    override fun viewSignature(signature: String) {
        show(fragment.context ?: return, signature)
    }

    companion object {
        /** The signature's image in a dialog (a sent form's signature shows the same way). */
        fun show(context: Context, signature: String) {
            if (signature.isEmpty()) return
            val imageView = ImageView(context).apply {
                adjustViewBounds = true
                val padding = resources.getDimensionPixelSize(R.dimen.dimen_15dp)
                setPadding(padding, padding, padding, padding)
            }
            ImageLoader.loadImage(imageView, signature, null)
            AlertDialog.Builder(context)
                .setTitle(R.string.reservation_view_signature)
                .setView(imageView)
                .setPositiveButton(R.string.common_close) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }
}
