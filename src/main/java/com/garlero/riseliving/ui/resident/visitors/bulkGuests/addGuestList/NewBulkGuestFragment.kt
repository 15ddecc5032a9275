package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.AddNewBulkGuestFragmentBinding
import com.garlero.riseliving.utils.Utils

/**
 * A guest entered by hand for the bulk list: name, email and phone. Next hands them to the host
 * (BulkGuestsActivity reads the fields from binding). A form prefilled from a contact that failed
 * the host's check (verificationNeeded) takes Next only once the names are there and the email
 * and phone, when given, are valid.
 */
class NewBulkGuestFragment : GuestSheetFragment() {

    interface Listener {
        fun onClickNext()
        fun onDismissFragment()
    }

    var binding: AddNewBulkGuestFragmentBinding? = null
    private var mListener: Listener? = null
    var verificationNeeded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AddNewBulkGuestFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        showGuest(binding.etFirstName, binding.etLastName, binding.etEmail, binding.etPhoneNumber)
        binding.tvNext.setOnClickListener {
            if (verificationNeeded && !isValid(binding)) {
                binding.etFirstName.error = getString(R.string.bulk_check_guest)
                return@setOnClickListener
            }
            mListener?.onClickNext()
            dismiss()
        }
    }

    private fun isValid(binding: AddNewBulkGuestFragmentBinding): Boolean {
        val email = binding.etEmail.text.toString().trim()
        val phone = binding.etPhoneNumber.text.toString().trim()
        return binding.etFirstName.text.toString().isNotBlank() && binding.etLastName.text.toString().isNotBlank() &&
            (email.isEmpty() || Utils.isEmailAddressValid(email)) && (phone.isEmpty() || Utils.isPhoneNumberValid(phone))
    }

    override fun onDismissed() {
        mListener?.onDismissFragment()
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }
}
