/*
 * Carries an optional SDK error alongside a nullable list of firmware releases.
 */
package com.tordafen.BluIDSDK.models

import java.util.ArrayList

data class FirmwareInfoResponse (
    val error: BluIDSDKError?,
    val firmwareInfo: ArrayList<FirmwareInfo>?)
