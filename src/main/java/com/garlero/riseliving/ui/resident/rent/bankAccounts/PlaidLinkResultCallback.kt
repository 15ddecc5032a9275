/*
 * Handles the result of the Plaid Link flow. On success it stores the public token and metadata on
 * the activity's view model, builds a VerifyBankRequest from them and passes it to
 * verifyBankAccount. On exit it shows the error's display message, or a generic one, in a
 * snackbar. Any other result type falls through the when with no action.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import androidx.activity.result.ActivityResultCallback

import com.plaid.link.result.LinkExit
import com.plaid.link.result.LinkResult
import com.plaid.link.result.LinkSuccess
import com.garlero.riseliving.R
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest

class PlaidLinkResultCallback(private val activity : BankAccountListActivity) : ActivityResultCallback<LinkResult> {
    override fun onActivityResult(result: LinkResult) {
        when (result) {
            is LinkSuccess -> {
                activity.viewModel.publicToken = result.publicToken
                activity.viewModel.linkMetadata = result.metadata

                val verifyBankRequest = VerifyBankRequest()

                // Concierge display mode forces gateway type 1. Otherwise the type is taken from
                // the data manager's achPaymentSource.
                verifyBankRequest.gatewayType = if (activity.displayAccountType == "account_concierge") 1 else activity.dataManager.achPaymentSource
                verifyBankRequest.publicToken = activity.viewModel.publicToken
                // Only the first linked account's id is sent. When metadata or accounts is null,
                // or the list reports empty, accountId stays null.
                verifyBankRequest.accountId = if (activity.viewModel.linkMetadata?.accounts?.isNullOrEmpty() == false) activity.viewModel.linkMetadata?.accounts?.get(0)?.id else null

                activity.viewModel.verifyBankAccount(verifyBankRequest)
            }
            is LinkExit -> {
                val message = result.error?.displayMessage ?: activity.resources.getString(R.string.common_something_went_wrong)
                activity.showSnackBarMessage(message)
            }
        }
    }
}
