/*
 * Shows a list of Document entries in a RecyclerView, one row per entry, with its title and an
 * icon chosen from its extension. The adapter only reads the list it was given. Rows are inflated
 * in onCreateViewHolder and refilled by onBindViewHolder each time one is reused. Clicks go to the
 * optional listener as a position that the caller uses to index data.
 */
package com.garlero.riseliving.ui.staff.activityNewsDetails

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnItemClickListener

class DocumentAdapter(val context: Activity, val data: List<Document>,  var onItemClickListener: OnItemClickListener? = null) :
    RecyclerView.Adapter<DocumentAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val doc = data[position]
        holder.tvDocName?.text = doc.title
        // A new listener is set on every bind, replacing the one left from the row's previous
        // item.
        holder.itemView.setOnClickListener {
            // adapterPosition is read at click time, so it reflects moves made since binding. With
            // no listener set, the click is ignored.
            onItemClickListener?.onClick(holder.adapterPosition)
        }

        holder.let {
            // Extensions must match exactly, including case. Any other value, including null, clears
            // the icon here.
            when (doc.extension) {
                "pdf" -> it.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pdf_file_image))
                "csv" -> it.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.csv_file_image))
                "docx" -> it.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.docx_icon))
                "doc" -> it.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.doc_icon))
                "xlsx" -> it.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.xlsx_icon))
                else -> it.ivDoc?.setImageDrawable(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = parent.inflate(R.layout.item_news_details_pdf, false)
        return ViewHolder(inflatedView)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Each view is cast with as?, so a missing or differently typed view leaves its field
         * null, and the ?. calls in binding skip it.
         */
        val mainLayout = v.findViewById<View>(R.id.mainLayout) as? LinearLayout
        val ivDoc = v.findViewById<View>(R.id.ivDoc) as? ImageView
        val tvDocName = v.findViewById<View>(R.id.tvDocName) as? TextView
    }

}
