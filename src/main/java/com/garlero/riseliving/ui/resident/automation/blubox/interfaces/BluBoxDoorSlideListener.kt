/*
 * Callback through which the door list passes a slid reader to its owner.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.interfaces

import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation

interface BluBoxDoorSlideListener {
    fun onDoorSlide(deviceInformation: BluBoxDeviceInformation)
}
