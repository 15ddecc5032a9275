/*
 * Closes the dialog and opens the verify dialog for the account at position, which must still
 * index bankAccountList when OK is tapped.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.content.DialogInterface

class ShowVerifyDialogHandler(
    private val activity : BankAccountListActivity,
    private val position: Int)
    : (DialogInterface) -> Unit {
    override fun invoke(d: DialogInterface) {
        d.dismiss()
        activity.showVerifyDialog(activity.bankAccountList[position].id)
    }

}
