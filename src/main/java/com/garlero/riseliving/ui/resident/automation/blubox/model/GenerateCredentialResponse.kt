package com.garlero.riseliving.ui.resident.automation.blubox.model

import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.EncryptedMobileCredentials

/** The mobile credential the BluID SDK generated for this phone, or its error. */
data class GenerateCredentialResponse(
    val error: BluIDSDKError?,
    val encryptedMobileCredentials: EncryptedMobileCredentials?
)
