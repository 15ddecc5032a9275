package com.garlero.riseliving.ui.resident.rent.bankAccounts

import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.BankAccountUpdateResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * The answer to verifying a bank account (or making it the default one): the server's message, and the
 * list loaded again; a refusal shows the server's reason.
 */
class VerifyBankAccountCallback(private val activity: BankAccountListActivity) : OnCallbackListener<BankAccountUpdateResponse> {
    override fun onResponse(data: BankAccountUpdateResponse?) {
        activity.binding.progressBar.gone()
        activity.showSnackBarMessage(data?.message)
        activity.onContentLoadStart()
    }

    override fun onFailure(call: Call<BankAccountUpdateResponse>?, model: ErrorModel?, showError: Boolean) {
        activity.binding.progressBar.gone()
        activity.displayErrorFromClass(model?.msg)
    }
}
