package com.garlero.riseliving.ui.resident.automation.blubox.adapter

import android.content.Context
import com.garlero.riseliving.ui.base.adapters.BaseDoorAdapter
import com.garlero.riseliving.ui.resident.automation.blubox.interfaces.BluBoxDoorSlideListener
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * The BluBox readers in range in the shared door list; a slide hands the reader to the listener.
 * The list instance is the fragment's own, which it refills in place.
 */
class BluboxDoorListAdapter(
    val context: Context,
    val dataManager: DataManager?,
    private val bluBoxDoorsList: ArrayList<BluBoxDeviceInformation>,
    private val listener: BluBoxDoorSlideListener
) : BaseDoorAdapter<BluBoxDeviceInformation>(context, bluBoxDoorsList) {

    override fun getDoorName(position: Int): String? = bluBoxDoorsList[position].name

    // Discovery lists only the readers in range.
    override fun enableDoor(position: Int): Boolean = true

    override fun doorOpen(position: Int) {
        listener.onDoorSlide(bluBoxDoorsList[position])
    }

    override fun canDisplaySwipeEffectDemo(): Boolean = false

    override fun canSwipeUnlockInOfflineMode(): Boolean = true

    override fun swipeDemoShown() {}
}
