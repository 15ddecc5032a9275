/*
 * Stores the given permission text on the fragment's view model, replacing any earlier value.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

class PermissionTextSetter(private val fragment: AddEditNormalWorkOrderFragment) :
    Function1<String, Unit> {
    override fun invoke(text: String) {
        fragment.addEditWOViewModel.permissionToEnterText = text
    }
}
