package com.garlero.riseliving.ui.resident.automation.interfaces

/**
 * Outcome of removing a device endpoint from a vendor's key service (HID / VingCard).
 */
interface UnregisterCallBack {
    fun unregisterSuccessful()

    fun unregisterError(msg: String?)
}
