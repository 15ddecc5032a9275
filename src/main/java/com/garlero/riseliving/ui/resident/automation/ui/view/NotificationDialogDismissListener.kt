/*
 * Dismisses the activity's notification permission dialog, if it holds one, whenever this listener
 * is invoked with any dialog.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import android.content.DialogInterface
import com.garlero.riseliving.dismissDialog

class NotificationDialogDismissListener(private val activity: MkaListActivity) :
    (DialogInterface) -> Unit {

    override fun invoke(dialogInterface: DialogInterface) {
        activity.notificationPermissionAlertDialog?.let { it.dismissDialog() }
    }
}
