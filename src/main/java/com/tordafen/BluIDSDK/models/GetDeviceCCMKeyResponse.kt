/*
 * Holds a nullable error and nullable key bytes; data-class equality compares the ByteArray by
 * reference, not by content.
 */
package com.tordafen.BluIDSDK.models

data class GetDeviceCCMKeyResponse(
    val error: BluIDSDKError?,
    val data: ByteArray?,
)
