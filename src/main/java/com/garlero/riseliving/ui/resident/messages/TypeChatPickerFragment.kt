package com.garlero.riseliving.ui.resident.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.FragmentChatTypePickerBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The new-chat sheet: a direct message (one-to-one chat) or a group chat. The sheet is dismissed
 * before the listener hears the choice.
 */
class TypeChatPickerFragment : BottomSheetDialogFragment() {

    private var binding: FragmentChatTypePickerBinding? = null
    var mListener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentChatTypePickerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // As ValetFragmentExternalSyntheticLambda2 (classId 4) does for this sheet.
        binding?.tvDirectChat?.setOnClickListener {
            dismiss()
            mListener?.onClickDirect()
        }
        // As ValetFragmentClickListener (classId 4) does for this sheet.
        binding?.tvGroupChat?.setOnClickListener {
            dismiss()
            mListener?.onClickGroup()
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        fun onClickDirect()

        fun onClickGroup()
    }
}
