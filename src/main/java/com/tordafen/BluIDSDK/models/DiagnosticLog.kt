package com.tordafen.BluIDSDK.models

/**
 * Diagnostic Logs contains user info, logs that tracks the SDK's web activity and might be used
 * for troubleshooting or diagnostics.
 *
 * @property title A string that describes the diagnostic log
 * @property time A value representing the moment when the diagnostic log was recorded
 * @property userDeviceInfo A string that details the user's phone, OS and SDK version.
 * @property logs Contains logs that tracks the SDK's web activity and might be used for troubleshooting or diagnostics.
 */
data class DiagnosticLog (
    var title: String,
    var time: Long,
    var userDeviceInfo: String,
    var logs: String
)
