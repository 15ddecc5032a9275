/*
 * Repository for the one-time payment screen. Each method calls one ServerResidentAPI endpoint,
 * passes the response through processNetworkCall and casts it to the expected model. It then wraps
 * the outcome in Result.Success or Result.Failure, and any exception thrown on the way (including
 * a failed cast) becomes a Failure. getPaymentSource stores the ACH and card sources in
 * DataManager, and the bank account request reads achPaymentSource back from there. Calling
 * getPaymentSource first therefore makes the bank account request use the server's current value.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.data.repository

import android.content.Context
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.repository.IOneTimePaymentRepository
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.ui.util.data.DataManager
import javax.inject.Inject

class OneTimePaymentRepositoryImpl @Inject constructor(
    val context: Context,
    val dataManager: DataManager,
    val serverResidentAPI: ServerResidentAPI
) : IOneTimePaymentRepository {

    override suspend fun fetchPaymentSetting(): Result<PaymentSetting> {
        return try {
            val response = serverResidentAPI.getPropertyPaymentSetting()
            val paymentSetting = context.processNetworkCall(response) as PaymentSetting
            // Success here depends only on paymentSettingData being present, so a response that
            // carries data and an error message still succeeds.
            if (paymentSetting.paymentSettingData != null) {
                Result.Success(paymentSetting)
            } else {
                Result.Failure(Exception(paymentSetting.errorMessage))
            }
        } catch (error: Exception) {
            Result.Failure(error)
        }
    }

    override suspend fun getPaymentSource(): Result<GetPaymentSourcesResponse> {
        return try {
            val response = serverResidentAPI.getPaymentSources()
            val getPaymentSourcesResponse =
                context.processNetworkCall(response) as GetPaymentSourcesResponse
            // Success here means a null or empty errorMessage, even if data is null; in that case
            // the stored sources stay unchanged.
            if (getPaymentSourcesResponse.errorMessage.isNullOrEmpty()) {
                // Only overwrite the stored sources when the server sent a value
                getPaymentSourcesResponse.data?.achPaymentSource?.let {
                    // If toInt throws, the catch below returns the error as a Failure, and the
                    // card source is left unwritten.
                    dataManager.achPaymentSource = it.toInt()
                }
                getPaymentSourcesResponse.data?.cardPaymentSource?.let {
                    dataManager.cardPaymentSource = it.toInt()
                }
                Result.Success(getPaymentSourcesResponse)
            } else {
                Result.Failure(Exception(getPaymentSourcesResponse.errorMessage))
            }
        } catch (error: Exception) {
            Result.Failure(error)
        }
    }

    override suspend fun fetchBankAccountsAndCardDetailsFromServer(): Result<BankAccountList> {
        return try {
            // The request uses the stored achPaymentSource, whatever value getPaymentSource last
            // wrote or the DataManager default.
            val response = serverResidentAPI.getBankAccounts(
                dataManager.userId,
                dataManager.achPaymentSource
            )
            val bankAccountList = context.processNetworkCall(response) as BankAccountList
            // Success here is decided by the status code alone, not by errorMessage.
            if (bankAccountList.code == 200) {
                Result.Success(bankAccountList)
            } else {
                Result.Failure(Exception(bankAccountList.errorMessage))
            }
        } catch (error: Exception) {
            Result.Failure(error)
        }
    }
}
