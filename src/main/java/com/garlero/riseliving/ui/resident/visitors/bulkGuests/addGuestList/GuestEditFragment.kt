package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.EditGuestFragmentBinding

/**
 * Edits one guest of the bulk list: opens with its fields; Confirm hands them to the host, which
 * reads them from binding and writes them to the row at position.
 */
class GuestEditFragment : GuestSheetFragment() {

    interface Listener {
        fun onClickConfirm()
        fun onDismissFragment()
    }

    var binding: EditGuestFragmentBinding? = null
    private var mListener: Listener? = null
    var position = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EditGuestFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        showGuest(binding.etFirstName, binding.etLastName, binding.etEmail, binding.etPhoneNumber)
        binding.tvConfirm.setOnClickListener {
            mListener?.onClickConfirm()
            dismiss()
        }
    }

    override fun onDismissed() {
        mListener?.onDismissFragment()
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }
}
