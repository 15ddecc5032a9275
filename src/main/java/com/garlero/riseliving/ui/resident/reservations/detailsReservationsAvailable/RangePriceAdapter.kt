/*
 * RecyclerView adapter that lists price ranges, one row per RangePriceResponse, after an extra row
 * at the top. The constructor inserts an empty RangePriceResponse at index 0 of the list it is
 * given. So position 0 is a placeholder row, and getItemCount counts it. Rows after position 0 get
 * the regular font and primary text color. Those rows also get a "from - to" hour title and either
 * a dollar price or the free label. The placeholder row keeps whatever the inflated layout already
 * shows.
 */
package com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemRangePriceLayoutBinding
import com.garlero.riseliving.models.resident.reservations.RangePriceResponse
import com.garlero.riseliving.ui.util.MathUtil

class RangePriceAdapter(val data: ArrayList<RangePriceResponse>) :
    RecyclerView.Adapter<RangePriceAdapter.ViewHolder>() {

    init {
        // This changes the caller's list: its size grows by one, and building a second adapter on
        // the same list adds a second placeholder.
        data.add(0, RangePriceResponse())
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is passed along so bind can tell the placeholder row from the data rows.
        holder.bind(data[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemRangePriceLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ViewHolder(binding)
    }

    class ViewHolder(val itemRangePriceLayoutBinding: ItemRangePriceLayoutBinding) :
        RecyclerView.ViewHolder(itemRangePriceLayoutBinding.root) {

        /**
         * Read once from the row view and reused for fonts, colors and strings.
         */
        val context: Context = itemRangePriceLayoutBinding.root.context

        fun bind(data: RangePriceResponse?, position: Int) {
            // Position 0 is the inserted placeholder, so its layout's own text and style are left
            // alone.
            if (position != 0) {
                itemRangePriceLayoutBinding.tvTitle.typeface =
                    ResourcesCompat.getFont(context, R.font.roboto_regular)
                itemRangePriceLayoutBinding.tvTitle.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.textColorPrimary,
                    ),
                )

                itemRangePriceLayoutBinding.tvPrice.typeface =
                    ResourcesCompat.getFont(context, R.font.roboto_regular)
                itemRangePriceLayoutBinding.tvPrice.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.textColorPrimary,
                    ),
                )

                // Whole hour values are shown without a decimal part
                val fromHour: Number? = data?.fromHour?.toDouble()?.let { if (it.compareTo(it.toInt()) == 0) it.toInt() else it }
                // For example, a fromHour of 1.0 and a toHour of 2.5 give the title "1 - 2.5".
                val toHour: Number? = data?.toHour?.toDouble()?.let { if (it.compareTo(it.toInt()) == 0) it.toInt() else it }
                val toTime = "$fromHour - $toHour"
                itemRangePriceLayoutBinding.tvTitle.text = toTime

                // A null price clears tvPrice.
                if (data?.price == null) itemRangePriceLayoutBinding.tvPrice.text = ""
                data?.price?.let {
                    // A zero price shows the free label instead of an amount. Any other price goes
                    // through roundAndShowDouble with 2 places behind a $ sign.
                    if (it.toDouble() != 0.0) {
                        itemRangePriceLayoutBinding.tvPrice.text = "$" + MathUtil.roundAndShowDouble(
                            it.toDouble(),
                            2,
                        )
                    } else {
                        itemRangePriceLayoutBinding.tvPrice.text =
                            itemRangePriceLayoutBinding.root.context.resources.getString(
                                R.string.reservation_text_free,
                            )
                    }
                }
            }
        }
    }
}
