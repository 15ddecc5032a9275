/*
 * Shows a list of Guest entries as rows of item_valid_guest, with name, phone and email and no
 * click handling. onCreateViewHolder inflates a row and caches its views in ViewHolder, and
 * onBindViewHolder fills them through bindData using the same fallbacks as InvalidGuestsAdapter,
 * minus the message field.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.visitors.Guest

class ValidGuestsAdapter(
    var data: List<Guest>,
    val context: Context
) : RecyclerView.Adapter<ValidGuestsAdapter.ViewHolder>() {

    /* item count */
    override fun getItemCount() = data.size
    /* data binding to the model with designs */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Binding only writes text, so a row is fully reset each time a holder is reused.
        holder.bindData(data[position])
    }

    @SuppressLint("SetTextI18n")
    /* show data in the views */
    private fun ViewHolder.bindData(item: Guest) {
        item.let { owner ->
            tvFirstName?.text = owner.firstname
            // Null last name becomes an empty string so recycled rows lose the prior guest's
            // value.
            if (owner.lastname != null) {
                tvLastName?.text = owner.lastname
            } else {
                tvLastName?.text = ""
            }
            // Null or empty phone shows visitor_not_entered; the same rule applies to email below.
            if (owner.phoneNo != null && (owner.phoneNo?.isNotEmpty()!!)) {
                tvNumber?.text = owner.phoneNo
            } else {
                tvNumber?.text = context.getString(R.string.visitor_not_entered)
            }
            if (owner.email != null && (owner.email?.isNotEmpty()!!)) {
                tvEmail?.text = owner.email
            } else {
                tvEmail?.text = context.getString(R.string.visitor_not_entered)
            }


            // The label is common_resident_phone_number formatted with the visitor string.
            phoneNumberLabel?.text = String.format(context.getString(R.string.common_resident_phone_number),context.resources.getString(R.string.visitor))

        }
    }

    /* inflate layout */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_valid_guest, false))
    }

    /* view holder class with its view ids */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * as? gives null when the id is absent or not a TextView, so every write in bindData uses
         * ?.
         */
        val tvFirstName: TextView? = itemView.findViewById<View>(R.id.tvFirstName) as? TextView
        val tvLastName: TextView? = itemView.findViewById<View>(R.id.tvLastName) as? TextView
        val tvNumber: TextView? = itemView.findViewById<View>(R.id.tvNumber) as? TextView
        val tvEmail: TextView? = itemView.findViewById<View>(R.id.tvEmail) as? TextView
        val phoneNumberLabel : TextView? = itemView.findViewById<View>(R.id.phoneNumberLabel) as? TextView
    }
}
