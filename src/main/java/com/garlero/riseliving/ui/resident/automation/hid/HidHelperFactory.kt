/*
 * Exposes HidHelper.getInstance as a function value taking a Context.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import android.content.Context

object HidHelperFactory : (Context) -> HidHelper {
    override fun invoke(context: Context) = HidHelper.getInstance(context)
}
