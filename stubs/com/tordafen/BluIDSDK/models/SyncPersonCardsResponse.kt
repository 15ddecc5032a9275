// Stands in for the BluID SDK (com.tordafen.BluIDSDK, not served by any registry); written from its callers.
package com.tordafen.BluIDSDK.models

/**
 * Result of syncing the user's person cards: the cards, or the error.
 */
data class SyncPersonCardsResponse(
    val error: BluIDSDKError?,
    val personCardDetails: List<PersonCardDetail>?
)
