/*
 * Forwards problem text changes to the fragment's setTextChangeListenerOnProblem handler as a
 * function object.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

class ProblemTextListener(
    private val fragment: AddEditNormalWorkOrderFragment,
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        fragment.setTextChangeListenerOnProblem(text)
    }
}
