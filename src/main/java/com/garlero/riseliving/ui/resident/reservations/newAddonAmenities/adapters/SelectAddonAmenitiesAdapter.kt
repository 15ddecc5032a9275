/*
 * Binds each add-on row and turns taps on - and + into quantity changes that stay within bounds.
 * onBindViewHolder fills the row, works out the upper bound and connects both buttons to change.
 * change checks the new number against the bounds and the row's current position, passes it to the
 * owner and then redraws that row.
 */
package com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemAddonAmenityBinding
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.AddonAmenitiesSelectable
import com.garlero.riseliving.ui.util.MathUtil

/**
 * The add-ons of a booking's add-on step: each with its name, price and quantity, which - and +
 * change within its minimum and its maximum (maxQuantity, else the amenityQuantity in stock; none
 * when neither is given). A change goes to onQuantityChanged with the row's position.
 */
class SelectAddonAmenitiesAdapter(
    private val addonAmenities: ArrayList<AddonAmenitiesSelectable>,
    private val onQuantityChanged: (position: Int, quantity: Int) -> Unit,
) : RecyclerView.Adapter<SelectAddonAmenitiesAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemAddonAmenityBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemAddonAmenityBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val addon = addonAmenities[position]
        val binding = viewHolder.binding
        binding.tvName.text = addon.addonAmenityId?.name
        /**
         * A missing flatPrice is formatted as 0.0, passed to MathUtil together with 2.
         */
        binding.tvPrice.text = binding.root.context.getString(
            R.string.reservation_addon_price, MathUtil.roundAndShowDouble(addon.flatPrice ?: 0.0, 2)
        )
        binding.tvQuantity.text = addon.quantitySelected.toString()
        /**
         * A maxQuantity of 0 or less means none is set, so the stock in amenityQuantity applies
         * next, and Int.MAX_VALUE when that is null. For example, maxQuantity 0 with
         * amenityQuantity 5 gives 5, and maxQuantity 3 gives 3 whatever the stock.
         */
        val max = addon.maxQuantity.takeIf { it > 0 } ?: addon.amenityQuantity ?: Int.MAX_VALUE
        /**
         * quantitySelected is read at tap time, not bind time. For example, with minQuantity 1 and
         * quantity 1, a tap on - tries 0, which change rejects.
         */
        binding.tvMinus.setOnClickListener { change(viewHolder, addon.quantitySelected - 1, addon.minQuantity, max) }
        binding.tvPlus.setOnClickListener { change(viewHolder, addon.quantitySelected + 1, addon.minQuantity, max) }
    }

    private fun change(holder: ViewHolder, quantity: Int, min: Int, max: Int) {
        // The position is read at tap time because the holder may have been rebound or moved since
        // binding; it is NO_POSITION while the row is being laid out or removed.
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION || quantity < min || quantity > max) return
        onQuantityChanged(position, quantity)
        // The rebind shows quantitySelected as the list holds it, so the new number appears only
        // if onQuantityChanged has stored it there first.
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = addonAmenities.size
}
