/*
 * Cancel-button handler for the accept-task alert; its body is empty, so the click changes no task
 * state.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

class AcceptTaskNegativeListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}

}
