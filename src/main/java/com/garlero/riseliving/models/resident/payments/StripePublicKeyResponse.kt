package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/** The Stripe publishable key of the resident's property, to make a card's token with. */
class StripePublicKeyResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("stripe_public_key")
        var stripePublicKey: String? = null
    }
}
