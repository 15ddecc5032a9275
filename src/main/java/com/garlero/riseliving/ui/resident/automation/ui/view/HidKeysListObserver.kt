/*
 * Passes a new HID key list to the activity's adapter under "TYPE_HID" when isNullOrEmpty is false
 * for it. checkKeysSetup runs either way, so an empty list still triggers a recheck.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import com.garlero.riseliving.isNullOrEmpty
import timber.log.Timber

class HidKeysListObserver(private val activity: MkaListActivity) : (List<Any>) -> Unit {

    override fun invoke(mobileKeysList: List<Any>) {
        Timber.d("observeOnHidKeysList, mobileKeysList: $mobileKeysList")
        if (!mobileKeysList.isNullOrEmpty()) activity.adapter?.setHidVingcardKeyInfo("TYPE_HID", mobileKeysList)
        activity.checkKeysSetup()
    }
}
