package com.garlero.riseliving.models.common.user

import com.garlero.riseliving.models.common.SavedCard
import com.google.gson.annotations.SerializedName
import io.realm.RealmList

/**
 * The resident's bank accounts (GET api/payments/bank-accounts) with the property's payment terms
 * and the fee of an instant (Plaid) bank verification. A failed call carries only errorMessage.
 */
class BankAccountList {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("data")
    var data: Data? = null

    @Transient
    var errorMessage: String? = null

    class Data {
        @SerializedName("accounts")
        var data: List<BankData>? = null

        /** The accounts again, as the cart's payment lists take them, and the saved cards. */
        @SerializedName("bank_accounts")
        var bankAccounts: RealmList<BankAccount>? = null

        @SerializedName("saved_cards")
        var savedCards: RealmList<SavedCard>? = null

        @SerializedName("plaid_bank_verification_fee_amount")
        var plaidBankVerificationFeeAmount: String? = null

        @SerializedName("apply_custom_plaid_bank_verification_fee")
        var applyCustomPlaidBankVerificationFee: Boolean? = null

        @SerializedName("ach_terms_and_conditions")
        var achTermsAndConditions: String? = null

        @SerializedName("card_terms_and_conditions")
        var cardTermsAndConditions: String? = null
    }

    /** One account: its bank, type (checking / savings), status (verified, pending), number's last digits and whether it is the default one. */
    class BankData {
        @SerializedName("_id")
        var id: String? = null

        @SerializedName("bank_name")
        var bankName: String? = null

        @SerializedName("account_type")
        var accountType: String? = null

        @SerializedName("bank_status")
        var bankStatus: String? = null

        @SerializedName("account_number")
        var accountNumber: String? = null

        @SerializedName("is_default_source")
        var isDefaultSource: Boolean? = null
    }
}
