package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/** The answer to verifying a bank account or making it the default one: the server's message. */
class BankAccountUpdateResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var message: String? = null
}
