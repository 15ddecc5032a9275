package com.garlero.riseliving.models.resident.payments

import com.garlero.riseliving.models.common.SavedCard
import com.google.gson.annotations.SerializedName

/** The resident's saved cards (GET api/payments/cards). A failed call carries only errorMessage. */
class GetSavedCardsResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: List<SavedCard>? = null

    @Transient
    var errorMessage: String? = null
}
