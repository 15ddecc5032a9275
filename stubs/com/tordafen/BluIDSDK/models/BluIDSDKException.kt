// Stands in for the BluID SDK (com.tordafen.BluIDSDK, not served by any registry); written from its callers.
package com.tordafen.BluIDSDK.models

/**
 * Thrown for invalid input to SDK models and calls; carries the SDK error.
 */
class BluIDSDKException(val error: BluIDSDKError) : Exception(error.message)
