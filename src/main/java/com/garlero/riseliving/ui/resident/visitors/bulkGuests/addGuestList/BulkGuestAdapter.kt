/*
 * Binds a list of bulk guest entries to swipe-reveal rows, each showing first and last name, phone
 * and email, with a placeholder string for a missing phone or email. Each row's edit and delete
 * actions pass the row's bound position to the registered listener, which decides what to do with
 * it. The adapter reads from the public data list and sends no change notifications itself, so
 * whoever replaces or edits that list has to refresh the adapter.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.utils.SwipeRevealLayout

class BulkGuestAdapter(
    var data: List<AddBulkGuestData>,
    val context: Context
) : RecyclerView.Adapter<BulkGuestAdapter.ViewHolder>() {

    var mListener: Listener? = null

    interface Listener {
        fun onClickEdit(position: Int)
        fun onClickDelete(position: Int)
    }

    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    override fun getItemCount(): Int = data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click handlers below capture this position, so the listener receives the index the
        // row had at its last bind.
        val guest: AddBulkGuestData = data[position]
        holder.tvFirstName?.text = guest.firstname
        holder.tvLastName?.text = guest.lastname

        // Both null and empty strings fall through to the placeholder text.
        if (!guest.phoneNo.isNullOrEmpty()) {
            holder.tvNumber?.text = guest.phoneNo
        } else
            holder.tvNumber?.text = context.getString(R.string.visitor_not_entered)

        if (!guest.email.isNullOrEmpty()) {
            holder.tvEmail?.text = guest.email
        } else
            holder.tvEmail?.text = context.getString(R.string.visitor_not_entered)

        // Holders are recycled, so each bind closes the reveal layout; otherwise a new item could
        // appear with the actions already exposed.
        holder.swipeLayout?.close(true)
        holder.tvEdit?.setOnClickListener {
            mListener?.onClickEdit(position)
        }

        holder.tvDelete?.setOnClickListener {
            // Delete is reported only while the row is swiped open; unlike edit, a tap while the
            // row is closed is ignored.
            if (holder.swipeLayout?.isOpened == true)
                mListener?.onClickDelete(position)
        }

        // The label is built by inserting the visitor string into the phone number format string.
        holder.phoneNumberLabel?.text = String.format(
            context.getString(R.string.common_resident_phone_number),
            context.resources.getString(R.string.visitor)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_bulk_guest, false))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The safe casts give null for a view that is missing or of another type, which is why
         * binding uses safe calls throughout.
         */
        val tvFirstName = itemView.findViewById<View>(R.id.tvFirstName) as? TextView
        val tvLastName = itemView.findViewById<View>(R.id.tvLastName) as? TextView
        val tvNumber = itemView.findViewById<View>(R.id.tvNumber) as? TextView
        val tvEmail = itemView.findViewById<View>(R.id.tvEmail) as? TextView
        val layout = itemView.findViewById<View>(R.id.layout) as? CardView
        val tvEdit = itemView.findViewById<View>(R.id.tvEditFirstName) as? TextView
        val tvDelete = itemView.findViewById<View>(R.id.tvDelete) as? TextView
        val phoneNumberLabel = itemView.findViewById<View>(R.id.phoneNumberLabel) as? TextView
        val swipeLayout = itemView.findViewById<View>(R.id.swipeLayout) as? SwipeRevealLayout
    }
}
