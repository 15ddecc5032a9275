/*
 * Shows a one-button message sheet whose texts and listener are filled in by its Builder before it
 * is shown. A tap on the button closes the sheet and then calls the listener. The texts and
 * listener live only in fields, not in the fragment arguments. So a sheet the system rebuilds from
 * saved state closes itself at once instead of showing empty.
 */
package com.garlero.riseliving.ui.common.bottomSheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.garlero.riseliving.databinding.FragmentAlertBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A message with one action button (built with [Builder]); the button closes the sheet and tells the
 * action listener.
 */
class AlertBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Exists only between onCreateView and onDestroyView; it is cleared there so the sheet does
     * not keep a destroyed view.
     */
    private var binding: FragmentAlertBottomSheetBinding? = null
    /**
     * This field and the next two are set only by Builder; they are not saved, so they are null in
     * a sheet the system recreated.
     */
    private var message: String? = null
    private var actionBtnLabel: String? = null
    private var actionClickListener: ActionClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAlertBottomSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved state with no listener means the system rebuilt the sheet without the Builder,
        // so there is no text or action to show and the sheet closes.
        if (savedInstanceState != null && actionClickListener == null) {
            dismiss()
            return
        }
        binding?.tvMessage?.text = message
        binding?.tvAction?.text = actionBtnLabel
        binding?.tvAction?.setOnClickListener {
            // The sheet is closed before the listener runs, so the listener may show another sheet
            // or leave the screen.
            dismiss()
            actionClickListener?.onActionClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    interface ActionClickListener {
        fun onActionClick()
    }

    /**
     * With a null context, getString is never called and the message and label stay null, so the
     * sheet shows empty text.
     */
    class Builder(private val context: Context?) {
        private val sheet = AlertBottomSheetFragment()

        fun setMessage(@StringRes message: Int) = apply { sheet.message = context?.getString(message) }

        fun setActionBtnLabel(@StringRes label: Int) = apply { sheet.actionBtnLabel = context?.getString(label) }

        fun setActionClickListener(listener: ActionClickListener) = apply { sheet.actionClickListener = listener }

        /**
         * Returns the same instance on each call, so calling build twice gives one shared sheet.
         */
        fun build(): AlertBottomSheetFragment = sheet
    }
}
