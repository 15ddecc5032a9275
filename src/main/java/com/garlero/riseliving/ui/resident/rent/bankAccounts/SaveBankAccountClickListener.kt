/*
 * Validates the account-holder dialog and submits a new bank account. When first name, last name
 * and email are all non-empty, it closes the dialog and fills an AddNewBankAccountRequest from
 * those fields and the Plaid values given at construction. It then shows progress and calls the
 * view model's addNewBankAccount. Otherwise the dialog stays open and a validation toast appears.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogUserAccountInfoBinding
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.utils.LocaleHelper

class SaveBankAccountClickListener(
    private val binding: DialogUserAccountInfoBinding,
    private val dialog: AlertDialog,
    private val bankAccountType: String?,
    private val publicToken: String?,
    private val linkAccountId: String?,
    private val bankName: String?,
    private val processorToken: String,
    private val activity : BankAccountListActivity

) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Only emptiness is checked. Whitespace-only input passes, and the email format is not
        // checked.
        if (binding.etFirstName.text.toString().length > 0 && binding.etLastName.text.toString().length > 0 && binding.etEmail.text.toString().length > 0) {
            dialog.dismiss()

            val bankAccountRequest = AddNewBankAccountRequest()
            bankAccountRequest.account_holder_first_name = binding.etFirstName.text.toString()
            bankAccountRequest.account_holder_last_name = binding.etLastName.text.toString()
            bankAccountRequest.account_holder_email = binding.etEmail.text.toString()
            // For "Plaid Checking" the prefix is removed and "checking" is sent, while "Savings"
            // becomes "savings" and null stays null. Lowercasing uses the app locale.
            bankAccountRequest.bank_account_type = if (bankAccountType != null && bankAccountType.contains("Plaid ".trim())) {
                bankAccountType.removePrefix("Plaid ").lowercase(LocaleHelper.appLocale)
            } else {
                bankAccountType?.lowercase(LocaleHelper.appLocale)
            }


            bankAccountRequest.publicToken = publicToken
            bankAccountRequest.accountId = linkAccountId
            bankAccountRequest.bankName = bankName
            bankAccountRequest.processorToken = processorToken
            // Gateway type is fixed at 2 on this path, unlike the verify request, which picks
            // between 1 and achPaymentSource.
            bankAccountRequest.gatewayType = 2

            // Progress is shown before the request is handed to the view model.
            activity.showProgress(false)

            activity.viewModel.addNewBankAccount(bankAccountRequest)
        } else {
            Toast.makeText(activity,activity.resources.getString(R.string.common_field_validator), Toast.LENGTH_SHORT).show()
        }
    }
}
