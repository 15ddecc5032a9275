/*
 * Opens the fragment's drop-down for the text field given at construction when that field gains
 * focus; losing focus does nothing.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.widget.AutoCompleteTextView

class DropDownFocusListener(
    private val fragment: AddEditNormalWorkOrderFragment,
    private val autoCompleteTextView: AutoCompleteTextView
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            fragment.displayDropDown(autoCompleteTextView)
        }
    }
}
