package com.garlero.riseliving.ui.resident.automation.blubox.exception

import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.tordafen.BluIDSDK.models.BluIDSDKError

/** A failed BluID SDK call: the SDK's error and, for an unlock, the reader it was for. */
class BluboxApiException(
    message: String?,
    val bluBoxError: BluIDSDKError?,
    val deviceInformation: BluBoxDeviceInformation? = null
) : Exception(message)
