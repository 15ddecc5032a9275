/*
 * Reruns the activity's key setup check each time a value arrives, whatever the value.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

class IntegrationSetupObserver(private val activity: MkaListActivity) : (Boolean) -> Unit {

    override fun invoke(isIntegrationDone: Boolean) {
        activity.checkKeysSetup()
    }
}
