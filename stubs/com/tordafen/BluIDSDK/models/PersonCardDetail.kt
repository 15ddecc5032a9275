// Stands in for the BluID SDK (com.tordafen.BluIDSDK, not served by any registry); written from its callers.
package com.tordafen.BluIDSDK.models

import java.io.Serializable

/**
 * A person card (credential) of the user.
 */
data class PersonCardDetail(
    val cardId: String?,
    val cardNumber: String?,
    val facilityCode: String?,
    val isMobileCredential: Boolean
) : Serializable
