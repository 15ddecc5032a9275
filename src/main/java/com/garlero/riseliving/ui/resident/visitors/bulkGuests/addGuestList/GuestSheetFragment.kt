package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.content.DialogInterface
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bulk list's guest form (new or edited): the fields it opens with, and the host told when it closes. */
abstract class GuestSheetFragment : BottomSheetDialogFragment() {

    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phoneNumber: String? = null

    protected fun showGuest(etFirstName: EditText, etLastName: EditText, etEmail: EditText, etPhoneNumber: EditText) {
        etFirstName.setText(firstName)
        etLastName.setText(lastName)
        etEmail.setText(email)
        etPhoneNumber.setText(phoneNumber)
    }

    protected abstract fun onDismissed()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed()
    }
}
