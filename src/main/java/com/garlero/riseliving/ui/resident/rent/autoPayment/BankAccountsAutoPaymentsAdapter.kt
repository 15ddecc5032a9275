/*
 * Binds each BankAccounts item to a row showing the bank name, the last digits of the account
 * number and a radio button for isSelected. The list is held by reference, so callers change it in
 * place and then notify.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemBankAccountPaymentBinding
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts

/** The bank accounts to pay with ("Bank ****1234"), the selected one checked. */
class BankAccountsAutoPaymentsAdapter(
    var accountsList: List<BankAccounts>,
    val context: Context
) : RecyclerView.Adapter<BankAccountsAutoPaymentsAdapter.ViewHolder>() {

    override fun getItemCount() = accountsList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemBankAccountPaymentBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val account = accountsList[position]
        // Example: an account number of 5551234 shows "****1234" and 12 shows "****12". A null
        // bankName leaves only the masked number after a space.
        holder.binding.tvBankName.text = "${account.bankName ?: ""} ****${account.accountNumber.toString().takeLast(4)}"
        holder.binding.rbSelected.isChecked = account.isSelected
    }

    /** Selects the first account (and only it). */
    @SuppressLint("NotifyDataSetChanged")
    fun selectFirstByDefault() {
        // Every flag is rewritten, so only index 0 ends up selected. An empty list stays
        // unchanged.
        accountsList.forEachIndexed { index, account -> account.isSelected = index == 0 }
        notifyDataSetChanged()
    }

    class ViewHolder(val binding: ItemBankAccountPaymentBinding) : RecyclerView.ViewHolder(binding.root)
}
