package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/** The answer to saving the auto-pay rule: the server's message, or err when it is refused. */
class SaveRecurringPaymentsDetailsResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("err")
    var err: String? = null
}
