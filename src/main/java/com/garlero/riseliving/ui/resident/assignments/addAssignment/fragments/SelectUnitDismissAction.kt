/*
 * Dismisses the dialog it receives; SelectUnitAlertAction uses it as the OK button's click
 * handler.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments

import android.content.DialogInterface

internal object SelectUnitDismissAction: (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface)
    {
        dialog.dismiss()
    }
}
