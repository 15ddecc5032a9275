package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model

import com.google.gson.annotations.SerializedName

/** The answer to a Plaid link: the processor token the account is saved with. */
class VerifyBankResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("processor_token")
        var processorToken: String? = null
    }
}
