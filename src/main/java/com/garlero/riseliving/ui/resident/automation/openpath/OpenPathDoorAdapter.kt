/*
 * Adapts the access SDK's door items to the shared door list UI. A row is enabled only when its
 * item reports in range and IntegrationHelper confirms location and Bluetooth permission. A swipe
 * hands the item's type and id to OpenPathHelper to unlock, and the swipe demo shows until
 * swipeDemoShown clears its flag.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import android.content.Context
import com.norvevik.mobileaccesscore.OpenpathItem
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.base.adapters.BaseDoorAdapter
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper

/**
 * The list passed in is the fragment's own list object, which the fragment refills in place, so
 * each row reads the current contents by position.
 */
class OpenPathDoorAdapter(
    val context : Context,
    private var openpathItems: ArrayList<OpenpathItem>
) : BaseDoorAdapter<OpenpathItem>(context,openpathItems) {

    override fun getDoorName(position : Int): String? {
        return openpathItems[position].name
    }

    override fun enableDoor(position : Int): Boolean? {
        return openpathItems[position].isInRange && IntegrationHelper.getInstance(context).hasLocationBluetoothPermission()
    }

    override fun doorOpen(position : Int) {
        val doorID = openpathItems[position].id
        val type = openpathItems[position].type
        OpenPathHelper.getInstance(context).openDoorLock(type, doorID)
    }

    override fun canDisplaySwipeEffectDemo(): Boolean {
        return App.dataManager?.isShowOpenPathSwipeEffectDemo() == true
    }

    override fun canSwipeUnlockInOfflineMode(): Boolean {
        return true
    }

    override fun swipeDemoShown() {
        App.dataManager?.showOpenPathSwipeEffectDemo(false)
    }
}
