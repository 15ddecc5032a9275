/*
 * Handles the confirming button of the delete-image dialog. It removes the photo at the given
 * position from the shown list, then flags or removes the matching stored image and refreshes the
 * photo adapter.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.content.DialogInterface
import timber.log.Timber

class NewEventActivityDeleteImageListener (
    private val activity: NewEventActivity,
    private val position: Int,
    private val imageId: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        try {
            // An out-of-range position throws here and ends in the catch below, which only logs.
            activity.selectedPhotoProfileItem.removeAt(position)
            if (imageId.isNotEmpty()) {
                // Already uploaded images are only flagged as deleted
                activity.eventImageList.firstOrNull { it.id == imageId }?.apply {
                    deleted = true
                    profile = false
                }
            } else {
                // Without an id, the image is removed from eventImageList at the same position
                // used for selectedPhotoProfileItem.
                activity.eventImageList.removeAt(position)
            }
            activity.adapterPhoto?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("NewEventActivity - showAlertDialogDeleteImage - PositiveButton onClick, errMessage: ${e.message}")
        }
    }
}
