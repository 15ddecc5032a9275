/*
 * Opens permission settings for the activity through BaseUtil whenever this dialog click listener
 * is invoked.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import android.content.DialogInterface
import com.garlero.riseliving.utils.BaseUtil

class NotificationSettingsClickListener(private val activity: MkaListActivity) : (DialogInterface) -> Unit {

    override fun invoke(dialogInterface: DialogInterface) {
        BaseUtil.startSettingForPermission(activity)
    }
}
