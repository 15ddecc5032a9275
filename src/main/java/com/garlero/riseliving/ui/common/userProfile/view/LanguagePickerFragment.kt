/*
 * Shows a bottom sheet with two language rows and reports the tapped row to a listener as a fixed
 * index: 0 for tvEnglish, 1 for tvFrench. The sheet is then dismissed. The listener can be set
 * through setListener or the public mListener field. It must be set before a tap, because the
 * null-safe calls drop the choice silently when it is missing.
 */
package com.garlero.riseliving.ui.common.userProfile.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ChooseLocaleBottomSheetBinding

class LanguagePickerFragment : BottomSheetDialogFragment() {

    private var binding: ChooseLocaleBottomSheetBinding? = null
    var mListener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The show listener is registered before inflation so it is in place when the dialog first
        // appears. It finds the material sheet container and forces its behavior to expanded, so
        // the sheet opens at full height. If the container is not found, the behavior stays null
        // and the state is left unchanged.
        dialog?.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
            val behavior: BottomSheetBehavior<*>? = if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet)
            } else {
                null
            }
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        binding = ChooseLocaleBottomSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.tvEnglish?.setOnClickListener {
            mListener?.onSelectLanguage(0)
            this.dismiss()
        }
        binding?.tvFrench?.setOnClickListener {
            mListener?.onSelectLanguage(1)
            this.dismiss()
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        fun onSelectLanguage(langPosition: Int)
    }
}
