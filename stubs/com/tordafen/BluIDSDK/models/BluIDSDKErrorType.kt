// Stands in for the BluID SDK (com.tordafen.BluIDSDK, not served by any registry); written from its callers.
package com.tordafen.BluIDSDK.models

/**
 * Kinds of SDK failure.
 */
enum class BluIDSDKErrorType {
    INVALID_INPUT,
    NETWORK_ERROR,
    SERVER_ERROR,
    UNAUTHORIZED,
    DEVICE_NOT_CONNECTED,
    TIMEOUT,
    UNKNOWN
}
