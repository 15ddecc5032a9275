package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.SerializedName

/**
 * The property's payment settings (GET api/property/payment-setting): the fee of an instant bank
 * verification and the percentages a one-time payment is charged on top of the amount. A failed
 * call carries only errorMessage.
 */
class PaymentSetting {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var paymentSettingData: PaymentSettingData? = null

    @Transient
    var errorMessage: String? = null

    class PaymentSettingData {
        @SerializedName("instant_bank_verification_fee")
        var instantBankVerificationFee: String? = null

        /** Percent of the amount the property charges as its fee. */
        @SerializedName("property_fee_percentage")
        var propertyFeePercentage: Double? = null

        /** Percent of the amount charged as the admin commission. */
        @SerializedName("admin_commission_rate_percentage")
        var adminCommissionRatePercentage: Double? = null
    }
}
