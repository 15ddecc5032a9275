/*
 * Stateless, empty Cancel handler for the close-task alert, shared as one object.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

object CloseTaskCancelClick : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        /*Do Nothing*/
    }
}
