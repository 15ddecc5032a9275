/*
 * Binds each offer to one row through the row layout's leaseOffers variable and hands a tapped
 * offer to onOfferClick. The adapter keeps the list it was given rather than a copy, so its owner
 * refills that list and then calls notifyDataSetChanged.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.LeaseRenewalListItemBinding
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers

/** The renewal offers; a tap opens one. */
class LeaseRenewalAdapter(
    private val offers: List<LeaseOffers>,
    private val onOfferClick: (LeaseOffers) -> Unit,
) : RecyclerView.Adapter<LeaseRenewalAdapter.ViewHolder>() {

    class ViewHolder(val binding: LeaseRenewalListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LeaseRenewalListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = offers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val offer = offers[position]
        // executePendingBindings applies the new offer at once, so a recycled row never shows the
        // offer it held before for a frame.
        holder.binding.leaseOffers = offer
        holder.binding.executePendingBindings()
        // Set on every bind so the click carries this position's offer, not the one a recycled row
        // was bound to earlier.
        holder.binding.root.setOnClickListener { onOfferClick(offer) }
    }
}
