/*
 * Submits the two amounts typed into the verify dialog. It closes the dialog and shows the
 * activity's progress bar. It then builds a verifyBankAccount call with the property id, user id
 * and account id, and enqueues it with retry, leaving the result to VerifyBankAccountCallback.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.view.View

import androidx.appcompat.app.AlertDialog

import com.garlero.riseliving.App
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.DialogVerifyBankAccountBinding
import com.garlero.riseliving.network.apiHelper.ApiHelper

class VerifyBankAccountClickListener(
    private val dialogVerifyAccount: AlertDialog,
    private val activity : BankAccountListActivity,
    private val bankAccountId: String?,
    private val binding: DialogVerifyBankAccountBinding

) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialogVerifyAccount.dismiss()
        // Amounts are sent as raw text, neither parsed nor checked, so empty fields are sent as
        // empty strings.
        val firstAmount = binding.etAmount1.text.toString()
        val secondAmount = binding.etAmount2.text.toString()

        val progressBar = activity.binding.progressBar
        progressBar.visible()

        val verifyBankCall = App.serverResidentAPI.verifyBankAccount(
            activity.dataManager.propertyId,
            activity.dataManager.userId,
            bankAccountId,
            firstAmount,
            secondAmount
        )
        ApiHelper.enqueueWithRetry(verifyBankCall, VerifyBankAccountCallback(activity))


    }
}
