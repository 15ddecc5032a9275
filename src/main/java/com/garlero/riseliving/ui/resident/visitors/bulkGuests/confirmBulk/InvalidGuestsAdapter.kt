/*
 * Shows a list of Guest entries as rows of item_invalid_guest, each with name, phone, email and
 * the guest's message text, plus delete and edit icons. onCreateViewHolder inflates a row and
 * caches its views in ViewHolder, and onBindViewHolder fills them through bindData and wires the
 * icons. Each icon click passes the row's position to whichever OnDeleteClickListener or
 * OnEditClickListener was registered through the setters.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.visitors.Guest

class InvalidGuestsAdapter(
    var data: List<Guest>,
    val context: Context
) : RecyclerView.Adapter<InvalidGuestsAdapter.ViewHolder>() {


    /**
     * Both listeners stay null until their setter is called; the safe calls in onBindViewHolder
     * make a click a no-op until then.
     */
    private var onDeleteClickListener: OnDeleteClickListener? = null
    private var onEditClickListener: OnEditClickListener? = null

    interface OnEditClickListener {
        fun onEditClick(position: Int)
    }

    interface OnDeleteClickListener {
        fun onDeleteClick(position: Int)
    }


    fun setOnDeleteListener(onDeleteClickListener: OnDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener
    }

    fun setOnEditClickListener(onEditClickListener: OnEditClickListener) {
        this.onEditClickListener = onEditClickListener
    }

    /* item count */
    override fun getItemCount() = data.size
    /* data binding to the model with designs */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Click handlers are reattached on every bind, so a recycled holder replaces the previous
        // row's handlers.
        holder.bindData(data[position])
        /**
         * delete on click
         */

        holder.ivPassDelete?.setOnClickListener {
            // Reads holder.adapterPosition when the click happens rather than capturing position,
            // so the index reflects later moves or removals; RecyclerView reports NO_POSITION (-1)
            // for a holder no longer bound.
            onDeleteClickListener?.onDeleteClick(holder.adapterPosition)
        }

        holder.ivPassEdit?.setOnClickListener {
            onEditClickListener?.onEditClick(holder.adapterPosition)
        }
    }

    @SuppressLint("SetTextI18n")
    /* show data in the views */
    private fun ViewHolder.bindData(item: Guest) {
        item.let { owner ->
            tvFirstName?.text = owner.firstname
            // A null last name is written as an empty string so a recycled row does not keep the
            // previous guest's last name.
            if (owner.lastname != null) {
                tvLastName?.text = owner.lastname
            } else {
                tvLastName?.text = ""
            }
            // Null and empty both fall to the placeholder: phoneNo "" shows visitor_not_entered,
            // "555" shows "555".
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
            // The guest's message fills tvPassValid with no fallback, unlike the fields above.
            tvPassValid?.text = owner.message

            // The label comes from formatting common_resident_phone_number with the visitor string
            // as its argument.
            phoneNumberLabel?.text = String.format(context.getString(R.string.common_resident_phone_number),context.resources.getString(R.string.visitor))

        }
    }

    /* inflate layout */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_invalid_guest, false))
    }

    /* view holder class with its view ids */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder; the as? cast yields null if the id is missing or
         * the view has another type, which is why every write in bindData uses ?.
         */
        val tvFirstName: TextView? = itemView.findViewById<View>(R.id.tvFirstName) as? TextView
        val tvLastName: TextView? = itemView.findViewById<View>(R.id.tvLastName) as? TextView
        val tvNumber: TextView? = itemView.findViewById<View>(R.id.tvNumber) as? TextView
        val tvEmail: TextView? = itemView.findViewById<View>(R.id.tvEmail) as? TextView
        val tvPassValid: TextView? = itemView.findViewById<View>(R.id.tvPassValid) as? TextView
        val ivPassDelete: ImageView? = itemView.findViewById<View>(R.id.ivDelete) as? ImageView
        val ivPassEdit: ImageView? = itemView.findViewById<View>(R.id.ivEdit) as? ImageView
        val phoneNumberLabel : TextView? = itemView.findViewById<View>(R.id.phoneNumberLabel) as? TextView

    }
}
