/*
 * Routes a chosen key action string to the activity's delete or regenerate method. Any other
 * string is only logged.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import timber.log.Timber

class MkaKeyActionHandler(private val activity: MkaListActivity) : (String) -> Unit {

    override fun invoke(action: String) {
        Timber.d("MkaListActivity - MkaKeyOptionBottomSheetFragment - action: $action")
        when (action) {
            "ACTION_DELETE" -> activity.mkaKeyDeleteAction()
            "ACTION_REGENERATE" -> activity.mkaKeyRegenerateAction()
        }
    }
}
