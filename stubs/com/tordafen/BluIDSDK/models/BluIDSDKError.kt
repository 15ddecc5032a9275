// Stands in for the BluID SDK (com.tordafen.BluIDSDK, not served by any registry); written from its callers.
package com.tordafen.BluIDSDK.models

import java.io.Serializable

/**
 * An SDK failure: its kind and a message.
 */
data class BluIDSDKError(
    val type: BluIDSDKErrorType,
    val message: String?
) : Serializable
