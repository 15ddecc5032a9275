/*
 * Forwards category text changes to the fragment's setTextChangeListenerOnCategory handler as a
 * function object.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

class CategoryTextListener(
    private val fragment: AddEditNormalWorkOrderFragment,
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        fragment.setTextChangeListenerOnCategory(text)
    }
}
