/*
 * Turns the attachment sheet's chosen option id into an action. A PDF request goes to the
 * listener, a photo goes to the controller's camera flow, and a library pick starts a multi-select
 * image chooser.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.content.Intent
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetAttachmentFragment

class CommentsControllerShowOptionBottomSheet2(private val controller: CommentsController
): BottomSheetAttachmentFragment.AttachmentActionListener {
    override fun onSetValue(value: Int) {
        when (value) {
            R.id.tvUploadPDF ->
                controller.mListener?.openDocumentPicker()

            R.id.tvTakePhoto ->
                controller.takePicture()

            R.id.tvSelectFromLibrary -> {
                var intent = Intent()
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                intent.action = Intent.ACTION_GET_CONTENT
                // The chooser's result returns to the activity under request code 3. Option ids
                // other than these three are ignored.
                controller.activity.startActivityForResult(Intent.createChooser(intent,
                    controller.context.resources.getString(R.string.common_select_picture)), 3)
            }
        }
    }
}
