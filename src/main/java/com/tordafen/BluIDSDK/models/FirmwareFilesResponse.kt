/*
 * Pairs an optional SDK error with a list of firmware files.
 */
package com.tordafen.BluIDSDK.models

import java.util.ArrayList

data class FirmwareFilesResponse(
    val error: BluIDSDKError?,
    val files: ArrayList<FirmwareFile>
)
