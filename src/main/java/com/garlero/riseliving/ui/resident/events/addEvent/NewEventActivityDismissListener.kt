/*
 * Closes the dialog whichever of its buttons was pressed.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.content.DialogInterface

class NewEventActivityDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
