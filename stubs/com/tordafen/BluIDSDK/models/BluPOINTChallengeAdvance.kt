// Stands in for the BluID SDK (com.tordafen.BluIDSDK, not served by any registry); written from its callers.
package com.tordafen.BluIDSDK.models

/**
 * The challenge a BluPOINT device issued, to be answered by the cloud.
 *
 * @property challenge The challenge bytes as hex.
 * @property keyIndex Index of the device key the challenge is for.
 */
data class BluPOINTChallengeAdvance(
    val challenge: String,
    val keyIndex: Int
)
