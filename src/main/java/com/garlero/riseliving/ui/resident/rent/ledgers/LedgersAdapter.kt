/*
 * Binds each ledger item's date, description, amount and running balance into a row. The server
 * sends amounts and balances as strings, and they are parsed here on every bind.
 */
package com.garlero.riseliving.ui.resident.rent.ledgers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemLedgerBinding
import com.garlero.riseliving.models.resident.payments.LedgersItem
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.DateUtils

/**
 * Rows of the resident's ledger: date, description, the charge or payment and the balance after
 * it. Amounts are written with their sign before the "$", as on the payment screen.
 */
class LedgersAdapter(
    val context: Context,
    val list: List<LedgersItem>,
    val dbHelper: DBHelper
) : RecyclerView.Adapter<LedgersAdapter.ViewHolder>() {

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemLedgerBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // transactionDate is read as yyyy-MM-dd and shown as "MMM dd, yyyy"; a null date leaves
        // the field blank.
        holder.binding.tvDate.text = item.transactionDate?.let {
            DateUtils.getDateToFormat(DISPLAY_DATE, DateUtils.getDateByFormat(SERVER_DATE, it))
        } ?: ""
        holder.binding.tvDescription.text = item.description ?: ""
        // A missing amount, or one that is not a number, is treated as 0.
        val amount = item.amount?.toDoubleOrNull() ?: 0.0
        holder.binding.tvAmount.text = money(amount)
        // Negative amounts get the payment colour; zero and positive amounts get the charge
        // colour.
        holder.binding.tvAmount.setTextColor(context.getColor(if (amount < 0) R.color.rent_ledger_payment else R.color.rent_ledger_charge))
        holder.binding.tvBalance.text = context.getString(R.string.rent_ledger_balance, money(item.balance?.toDoubleOrNull() ?: 0.0))
    }

    /**
     * The sign goes before the dollar sign and the number is the rounded absolute value, so -12.5
     * becomes "-$" followed by 12.5 rounded to 2 places.
     */
    private fun money(value: Double): String =
        (if (value < 0) "-$" else "$") + MathUtil.roundAndShowDouble(Math.abs(value), 2)

    class ViewHolder(val binding: ItemLedgerBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private const val SERVER_DATE = "yyyy-MM-dd"
        private const val DISPLAY_DATE = "MMM dd, yyyy"
    }
}
