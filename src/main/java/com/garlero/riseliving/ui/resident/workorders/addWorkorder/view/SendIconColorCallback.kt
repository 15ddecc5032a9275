/*
 * Tints the send icon from a boolean flag: the divider color when sending is allowed, and the grey
 * tint otherwise. The flag is forced to false when the building-engine flag is true, the typed
 * suite name is not in the view model's suite list, and the fragment does not mark the suite as
 * existing.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.content.Context
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddEditNormalWorkOrderBinding

class SendIconColorCallback(
    private val fragment: AddEditNormalWorkOrderFragment,
    private val binding: FragmentAddEditNormalWorkOrderBinding,
    private val context: Context
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val shouldSend = value as Boolean?
        // With the building engine on, an unknown new suite blocks sending
        val isHidden = fragment.addEditWOViewModel.isBuildingEngineEnabled == true &&
                !fragment.addEditWOViewModel.suiteNameList.contains(
                    binding.edSuit.text.toString()) &&
                !fragment.isExistingSuite
        // For example, with the engine on and a typed suite missing from the list and not
        // existing, the icon turns grey even for a true value.
        val effectiveSend = if (isHidden) false else shouldSend
        val sendImageView: ImageView? = fragment.sendImageView
        sendImageView?.setColorFilter(
            ContextCompat.getColor(
                context,
                if (effectiveSend!!) R.color.dividerColor else R.color.tintGrey
            )
        )
    }
}
