/*
 * Consumes the saved bank account list. Progress is hidden first in every case. When errorMessage
 * is null or empty, it logs the account count and hands the accounts to getList and the data to
 * setTermsAndConditionsText. Otherwise it logs a failure and shows the message in a snackbar with
 * an action.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import com.garlero.riseliving.models.common.user.BankAccountList

import timber.log.Timber

class SavedAccountListCallback(
    private val activity : BankAccountListActivity,
    private val achPaymentSource: Int) : (BankAccountList) -> Unit{
    override fun invoke(savedAccounts: BankAccountList) {

        activity.hideProgress()
        if (savedAccounts.errorMessage.isNullOrEmpty()) {
            Timber.d("BankAccountListActivity: getSavedAccountList - ${savedAccounts.data?.bankAccounts?.size} - PaymentType:  $achPaymentSource  - Success")
            // getList is skipped when data or bankAccounts is null, but the terms text is still
            // set.
            savedAccounts.data?.bankAccounts?.let { activity.getList(it) }
            activity.setTermsAndConditionsText(savedAccounts.data)
        } else {
            Timber.d("BankAccountListActivity: getSavedAccountList - PaymentType: $achPaymentSource - Failed")
            activity.showSnackBarWithAction(savedAccounts.errorMessage)
        }

    }
}
