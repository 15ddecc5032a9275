package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.BankAccountUpdateResponse
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.PlaidLinkTokenResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankResponse
import com.plaid.link.result.LinkSuccessMetadata
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.rent.autoPayment.Resource
import com.garlero.riseliving.ui.resident.rent.autoPayment.Status
import com.garlero.riseliving.ResourceProvider
import retrofit2.Call

/**
 * The resident's payment methods: which payment kinds the property takes (bank account, card)
 * and the resident's bank accounts.
 */
class BankAccountViewModel : ViewModel() {

    /**
     * Asks the server again on every read: each load of the payment screen observes a fresh answer.
     * A failed call gives a response carrying only errorMessage.
     */
    val paymentSource: LiveData<GetPaymentSourcesResponse>
        get() {
            val data = MutableLiveData<GetPaymentSourcesResponse>()
            ApiHelper.enqueueWithRetry(App.serverResidentAPI.getPaymentSources(),
                object : OnCallbackListener<GetPaymentSourcesResponse> {
                    override fun onResponse(response: GetPaymentSourcesResponse?) {
                        data.value = if (response?.code == 200) response else errorResponse(null)
                    }

                    override fun onFailure(call: Call<GetPaymentSourcesResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                        data.value = errorResponse(model?.msg)
                    }
                })
            return data
        }

    /**
     * The resident's bank accounts for the ACH source: LOADING, then SUCCESS with the accounts and
     * the payment terms (or the server's message and code when it sends none), or ERROR.
     */
    fun getBankAccountList(achPaymentSource: Int): LiveData<Resource<BankAccountList.Data>>? {
        val data = MutableLiveData<Resource<BankAccountList.Data>>(Resource(Status.LOADING))
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getBankAccounts(App.dataManager.userId, achPaymentSource),
            object : OnCallbackListener<BankAccountList> {
                override fun onResponse(response: BankAccountList?) {
                    data.value = Resource(Status.SUCCESS, response?.data, response?.message, response?.code?.takeIf { it != 200 })
                }

                override fun onFailure(call: Call<BankAccountList>?, model: ErrorModel?, isNetworkError: Boolean) {
                    data.value = Resource(Status.ERROR, errMsg = model?.msg)
                }
            })
        return data
    }

    /** What Plaid Link handed back for the account being added. */
    var publicToken: String? = null
    var linkMetadata: LinkSuccessMetadata? = null

    /** The answers to linking the Plaid account (its processor token) and to saving it. */
    val verifiedBank = MutableLiveData<Resource<VerifyBankResponse>>()
    val addedBankAccount = MutableLiveData<Resource<BankAccountUpdateResponse>>()

    /** A Plaid Link token: LOADING, then SUCCESS with the token, or ERROR. */
    fun getPlaidLinkToken(): LiveData<Resource<String>> {
        val data = MutableLiveData<Resource<String>>(Resource(Status.LOADING))
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getPlaidLinkToken(), object : OnCallbackListener<PlaidLinkTokenResponse> {
            override fun onResponse(response: PlaidLinkTokenResponse?) {
                data.value = Resource(Status.SUCCESS, response?.data?.linkToken)
            }

            override fun onFailure(call: Call<PlaidLinkTokenResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                data.value = Resource(Status.ERROR, errMsg = model?.msg)
            }
        })
        return data
    }

    fun verifyBankAccount(request: VerifyBankRequest) {
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.verifyPlaidBankAccount(request), resultInto(verifiedBank))
    }

    fun addNewBankAccount(request: AddNewBankAccountRequest) {
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addBankAccount(request), resultInto(addedBankAccount))
    }

    private fun <T> resultInto(data: MutableLiveData<Resource<T>>) = object : OnCallbackListener<T> {
        override fun onResponse(response: T?) {
            data.value = Resource(Status.SUCCESS, response)
        }

        override fun onFailure(call: Call<T>?, model: ErrorModel?, isNetworkError: Boolean) {
            data.value = Resource(Status.ERROR, errMsg = model?.msg)
        }
    }

    private fun errorResponse(message: String?) = GetPaymentSourcesResponse().apply {
        errorMessage = if (message.isNullOrEmpty()) ResourceProvider.getString(R.string.common_unexpected_error) else message
    }
}
