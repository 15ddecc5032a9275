/*
 * Checks that description input is not blank, first notifying the fragment when the checked view
 * is its description field.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.widget.EditText

class DescriptionValidator(
    private val view: EditText,
    private val fragment: AddEditNormalWorkOrderFragment,

    ) : Function1<CharSequence, Boolean> {
    override fun invoke(it: CharSequence): Boolean {
        if (view == fragment.binding?.edDescription) {
            fragment.onDescriptionTextChange()
        }
        // Whitespace-only text such as "  " trims to empty and fails.
        return (it.trim().isNotEmpty())
    }

}
