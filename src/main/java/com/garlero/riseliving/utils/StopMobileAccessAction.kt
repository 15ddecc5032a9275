/*
 * When invoked, stops the mobile access process through IntegrationHelper, using the constructor's
 * context and ignoring the one passed in.
 */
package com.garlero.riseliving.utils

import android.content.Context

import com.garlero.riseliving.ui.resident.automation.IntegrationHelper

class StopMobileAccessAction(private val context: Context) : (Context) -> Unit {
    override fun invoke(uiContext: Context) {
        IntegrationHelper.getInstance(context).stopMobileAccessProcess()
    }
}
