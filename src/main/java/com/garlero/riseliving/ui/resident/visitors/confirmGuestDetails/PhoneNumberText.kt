package com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails

import android.telephony.PhoneNumberUtils
import android.widget.EditText
import java.util.Locale

/**
 * Shows a phone number (as a contact or the server gives it) in the phone field, formatted for
 * reading; nothing for none. BaseUtil.getPhoneNumberFormattedString takes it back to digits.
 */
fun EditText.setPhoneNumberText(phone: String?) {
    if (phone.isNullOrBlank()) {
        setText("")
        return
    }
    setText(PhoneNumberUtils.formatNumber(phone.trim(), Locale.getDefault().country) ?: phone.trim())
}
