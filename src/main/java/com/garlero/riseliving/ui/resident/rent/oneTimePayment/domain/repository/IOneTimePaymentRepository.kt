package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse

/** What the one-time payment screen loads: the property's payment settings, its payment sources, the resident's accounts. */
interface IOneTimePaymentRepository {
    suspend fun fetchPaymentSetting(): Result<PaymentSetting>

    suspend fun getPaymentSource(): Result<GetPaymentSourcesResponse>

    suspend fun fetchBankAccountsAndCardDetailsFromServer(): Result<BankAccountList>
}
