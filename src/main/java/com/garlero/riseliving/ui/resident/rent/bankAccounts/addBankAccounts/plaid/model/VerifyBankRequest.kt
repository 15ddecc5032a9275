package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model

import com.google.gson.annotations.SerializedName

/** A bank account linked through Plaid: the public token Link handed back and the account chosen. */
class VerifyBankRequest {
    @SerializedName("gateway_type")
    var gatewayType: Int? = null

    @SerializedName("public_token")
    var publicToken: String? = null

    @SerializedName("account_id")
    var accountId: String? = null
}
