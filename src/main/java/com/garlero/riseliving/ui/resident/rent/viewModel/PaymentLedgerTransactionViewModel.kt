/*
 * Two read paths with different lifetimes. getLedgerEntries builds a fresh LiveData for each page
 * request. requestLedgerBalance writes into one shared store that ledgerBalance exposes, so every
 * observer sees each reload. Both treat a null response, or any code other than 200, the same way
 * as a failed call. errorText supplies the text, using the server's message when one is present.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ResourceProvider
import retrofit2.Call

/**
 * The resident's ledger (LedgersFragment): its pages and the unit's ledger balance. Failed calls
 * give responses carrying only errorMessage.
 */
class PaymentLedgerTransactionViewModel : ViewModel() {

    /**
     * Only requestLedgerBalance writes this, so each reload replaces the previous balance for all
     * observers.
     */
    private val mutableLedgerBalance = MutableLiveData<GetLedgerBalanceResponse>()

    /**
     * Exposed as plain LiveData so screens can observe the balance but never set it.
     */
    val ledgerBalance: LiveData<GetLedgerBalanceResponse>
        get() = mutableLedgerBalance

    /** One page of the ledger between fromDate and toDate (empty for no bound). */
    fun getLedgerEntries(page: Int, fromDate: String, toDate: String, ledgerBalance: Float): LiveData<GetLedgerResponse> {
        // A new LiveData per call, so the answer for one page never overwrites another page's
        // answer.
        val data = MutableLiveData<GetLedgerResponse>()
        // ifEmpty sends an empty date as null instead of an empty string; ledgerBalance is passed
        // through unchanged.
        val call = App.serverResidentAPI.getLedgerEntries(App.dataManager.unitsId, page,
            fromDate.ifEmpty { null }, toDate.ifEmpty { null }, ledgerBalance)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetLedgerResponse> {
            override fun onResponse(response: GetLedgerResponse?) {
                // No server message is read on this path, so a null response or a non-200 code
                // always gets the generic text.
                data.value = if (response?.code == 200) response else GetLedgerResponse().apply { errorMessage = errorText(null) }
            }

            override fun onFailure(call: Call<GetLedgerResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                // model or its msg may be null; errorText then falls back to the generic text.
                data.value = GetLedgerResponse().apply { errorMessage = errorText(model?.msg) }
            }
        })
        return data
    }

    /** Reloads the unit's ledger balance into ledgerBalance. */
    fun requestLedgerBalance() {
        val dataManager = App.dataManager
        val call = App.serverResidentAPI.getLedgerBalance(dataManager.userId, dataManager.unitsId, "false", dataManager.propertyId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetLedgerBalanceResponse> {
            override fun onResponse(response: GetLedgerBalanceResponse?) {
                // The same code-200 rule as for ledger pages, applied to the shared balance store.
                mutableLedgerBalance.value = if (response?.code == 200) response
                else GetLedgerBalanceResponse().apply { setErrorMessage(errorText(null)) }
            }

            override fun onFailure(call: Call<GetLedgerBalanceResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                mutableLedgerBalance.value = GetLedgerBalanceResponse().apply { setErrorMessage(errorText(model?.msg)) }
            }
        })
    }

    /**
     * For example, null or "" gives the common unexpected error string, while "Timeout" is
     * returned as is.
     */
    private fun errorText(message: String?): String =
        if (message.isNullOrEmpty()) ResourceProvider.getString(R.string.common_unexpected_error) else message
}
