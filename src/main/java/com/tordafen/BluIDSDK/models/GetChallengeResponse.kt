/*
 * Pairs a nullable BluIDSDKError with a nullable BluPOINTChallengeAdvance; the constructor
 * requires neither field to be set.
 */
package com.tordafen.BluIDSDK.models

data class GetChallengeResponse(
    val error: BluIDSDKError?,
    val bluPOINTChallengeAdvance: BluPOINTChallengeAdvance?,
)
