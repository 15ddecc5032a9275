package com.garlero.riseliving.models.common

import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.google.gson.annotations.SerializedName

/** A card the resident saved for payments: its brand and last four digits; one is the default. */
open class SavedCard {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("last_four")
    var lastFour: String? = null

    @SerializedName("is_default_source")
    var isDefaultSource: Boolean? = null

    @SerializedName("is_deleted")
    var isDeleted: Boolean? = null

    @SerializedName("stripe_card_id")
    var stripeCardId: String? = null

    @SerializedName("adyen_card_id")
    var adyenCardId: String? = null
}

/** The card as the payment lists show it, under the id the server pays with. */
fun SavedCard.toCard(): Card = Card(id, type, lastFour, isDefaultSource == true)
