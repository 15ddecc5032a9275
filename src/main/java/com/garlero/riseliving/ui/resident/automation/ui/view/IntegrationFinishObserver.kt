/*
 * Finishes the activity when signalled, skipping the call if the activity is already finishing.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

class IntegrationFinishObserver(private val activity: MkaListActivity) : (Boolean) -> Unit {

    override fun invoke(forceFinish: Boolean) {
        if (!activity.isFinishing) activity.finish()
    }
}
