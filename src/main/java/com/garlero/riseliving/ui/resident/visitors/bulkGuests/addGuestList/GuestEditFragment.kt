package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.EditGuestFragmentBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Edits one guest of the bulk list: opens with its fields; Confirm hands them to the host, which
 * reads them from binding and writes them to the row at position.
 */
class GuestEditFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onClickConfirm()
        fun onDismissFragment()
    }

    var binding: EditGuestFragmentBinding? = null
    private var mListener: Listener? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phoneNumber: String? = null
    var position = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EditGuestFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.etFirstName.setText(firstName)
        binding.etLastName.setText(lastName)
        binding.etEmail.setText(email)
        binding.etPhoneNumber.setText(phoneNumber)
        binding.tvConfirm.setOnClickListener {
            mListener?.onClickConfirm()
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mListener?.onDismissFragment()
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }
}
