/*
 * Forwards suite text changes to the fragment's setOnSuiteTextChanged handler as a function
 * object.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

class SuiteTextListener(
    private val fragment: AddEditNormalWorkOrderFragment,
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        fragment.setOnSuiteTextChanged(text)
    }
}
