package com.garlero.riseliving.ui.resident.automation.hid

/**
 * The screen that can start the HCE (NFC card emulation) service for a key opening; the callback
 * tells whether it started.
 */
interface ActivityToStartService {
    fun startHceService(callback: ((Boolean) -> Unit)?)
}
