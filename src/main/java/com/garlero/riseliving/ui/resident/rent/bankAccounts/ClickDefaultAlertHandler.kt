/*
 * Fills in the buttons of a bank-account alert. Verify closes it and opens a second alert
 * explaining verification, whose OK hands the same list position to ShowVerifyDialogHandler. Later
 * only closes the alert.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.content.DialogInterface

import com.garlero.riseliving.R

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert

class ClickDefaultAlertHandler (
    private val activity : BankAccountListActivity,
    private val position: Int
    ) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        with(alert) {
            positiveButton(activity.getString(R.string.common_verify)) { dialogVerifyAccount ->
                dialogVerifyAccount.dismiss()
                // The first dialog is closed before the second opens, so only one alert is on
                // screen. Position is passed on unchanged and is only read when OK is tapped.
                activity.alert(activity.resources.getString(R.string.payments_verify_bank_account_info), activity.resources.getString(R.string.common_verification)) {
                    positiveButton(activity.resources.getString(R.string.common_ok), ShowVerifyDialogHandler(activity, position))
                }.show()
            }
            negativeButton(activity.resources.getString(R.string.common_later)) { dialog ->
                dialog.dismiss()
            }
        }
    }
}
