/*
 * Casts each value to String and forwards it to laborNameTextWatcher.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view

class AddEditLaborNameChangeCallback(val fragment: AddEditLaborFragment) : Function1<Any?, Unit> {

    override fun invoke(obj: Any?) {
        val char = obj as String
        fragment.laborNameTextWatcher(char)
    }
}
