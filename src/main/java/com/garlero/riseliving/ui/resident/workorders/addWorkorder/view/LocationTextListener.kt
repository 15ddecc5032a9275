/*
 * Forwards location text changes to the fragment's onLocationTextChanged handler as a function
 * object.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

class LocationTextListener(
    private val fragment: AddEditNormalWorkOrderFragment,
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        fragment.onLocationTextChanged(text)
    }
}
