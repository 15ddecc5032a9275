package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/** A bank account linked through Plaid to save: its holder, type, bank and the processor token. */
class AddNewBankAccountRequest {
    var account_holder_first_name: String? = null
    var account_holder_last_name: String? = null
    var account_holder_email: String? = null
    var bank_account_type: String? = null

    @SerializedName("public_token")
    var publicToken: String? = null

    @SerializedName("account_id")
    var accountId: String? = null

    @SerializedName("bank_name")
    var bankName: String? = null

    @SerializedName("processor_token")
    var processorToken: String? = null

    @SerializedName("gateway_type")
    var gatewayType: Int? = null
}
