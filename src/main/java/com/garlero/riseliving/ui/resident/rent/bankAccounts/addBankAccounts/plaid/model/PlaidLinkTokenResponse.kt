package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model

import com.google.gson.annotations.SerializedName

/** A Plaid Link token for the resident, to open Link with. */
class PlaidLinkTokenResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("link_token")
        var linkToken: String? = null
    }
}
