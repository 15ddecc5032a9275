/*
 * Writes a received boolean into the view model's validation field whose id matches the observed
 * view, preferring the auto-complete view's id over the edit text's.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.widget.AutoCompleteTextView
import android.widget.EditText

class ValidationFieldObserver(
    private val fragment: AddEditNormalWorkOrderFragment,
    private val autoCompleteTextView: AutoCompleteTextView?,
    private val editText: EditText?
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val isValid = value as Boolean?
        val viewModel = fragment.addEditWOViewModel
        val targetId = autoCompleteTextView?.id ?: editText?.id
        // No matching id leaves every field unchanged.
        val matchingField = viewModel.validationFields.firstOrNull { it.idField == targetId }
        matchingField?.isValid = isValid!!
    }
}
