/*
 * Reacts to an unregister result by logging it and requesting a fresh invitation code on both
 * success and error, so an unregister failure does not stop the new setup.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import com.garlero.riseliving.ui.resident.automation.interfaces.UnregisterCallBack

class HidHelperUnregisterCallback(private val helper: HidHelper): UnregisterCallBack {
    override fun unregisterError(msg: String?) {
        helper.run {
            logHidInfo("resetRunnableCode - resetHidSetup, unregisterError, msg: $msg")
            getHidInvitationCode()
        }
    }

    override fun unregisterSuccessful() {
        helper.run {
            logHidInfo("resetRunnableCode - resetHidSetup, unregisterSuccessful")
            getHidInvitationCode()
        }
    }
}
