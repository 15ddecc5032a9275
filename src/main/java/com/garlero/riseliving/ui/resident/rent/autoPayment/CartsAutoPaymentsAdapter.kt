/*
 * Binds each Card to a row showing its type and last four digits, with a radio button for
 * isSelected. Selection is changed by callers on the shared list.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemCardsPaymentBinding
import com.garlero.riseliving.ui.resident.rent.cards.Card

/** The cards to pay with, the selected one checked. */
class CartsAutoPaymentsAdapter(
    var cardsList: List<Card>,
    val context: Context
) : RecyclerView.Adapter<CartsAutoPaymentsAdapter.ViewHolder>() {

    override fun getItemCount() = cardsList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemCardsPaymentBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val card = cardsList[position]
        // Missing parts are dropped and the spaces trimmed, for example type "Visa" with no
        // lastFour shows "Visa".
        holder.binding.tvCardName.text = "${card.type ?: ""} ${card.lastFour ?: ""}".trim()
        holder.binding.rbSelected.isChecked = card.isSelected
    }

    class ViewHolder(val binding: ItemCardsPaymentBinding) : RecyclerView.ViewHolder(binding.root)
}
