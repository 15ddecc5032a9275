package com.garlero.riseliving.ui.resident.automation.blubox.model

/** A BluBox reader found by the BluID SDK's device discovery. */
data class BluBoxDeviceInformation(
    val deviceId: String?,
    val name: String?
)
