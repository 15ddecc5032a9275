/*
 * Shows a list of Document attachments in a RecyclerView, inflating one ListItemAttachmentBinding
 * per row. A tap on a row reports the bound document and its current adapter position to the
 * listener's onClickItem. A tap on the edit icon reports only the position captured at bind time,
 * through onItemClick. Which icons appear depends on isResident and workOrderStatus, and both are
 * read when a row is bound.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.estimation

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemAttachmentBinding
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

/**
 * workOrderStatus is a var, so a change to it shows only in rows that are bound again afterwards.
 */
class EstimateAttachmentAdapter(
    val context: Context?,
    val data: ArrayList<Document>,
    val isResident: Boolean = false,
    var workOrderStatus: Int? = null,
    var clickListener: OnRecyclerItemClickListener
) :
    RecyclerView.Adapter<EstimateAttachmentAdapter.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.bind(item, position, clickListener)
        holder.itemView.setOnClickListener {
            // Reads the document back from the binding and takes absoluteAdapterPosition when the
            // click happens, not the position from bind time.
            clickListener.onClickItem(holder.binding.documentItem as Document,holder.absoluteAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EstimateAttachmentAdapter.ViewHolder {
        return ViewHolder(
            ListItemAttachmentBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    inner class ViewHolder(val binding: ListItemAttachmentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Document, i: Int, clickListener: OnRecyclerItemClickListener) {
            binding.documentItem = item
            binding.executePendingBindings()
            // The attachment icon shows for residents or at status 3 or 4. The edit icon shows
            // only for non-residents at status 2. For example, staff at status 2 see the edit icon
            // but not the attachment icon.
            binding.ivAttachment.setVisible(isResident || workOrderStatus == 4 || workOrderStatus == 3)
            binding.ivEdit.setVisible(!isResident && workOrderStatus == 2)
            binding.clAttachmentBlock.setMargins(0, context?.resources?.getDimensionPixelSize(R.dimen.dimen_2dp), 0, 0)
            // Padding is applied only when a context was given. Without one, the row keeps the
            // layout's own padding.
            context?.resources?.let{
                binding.tvAttachmentTitle.setPadding(
                    it.getDimensionPixelSize(R.dimen.dimen_10dp),
                    it.getDimensionPixelSize(R.dimen.dimen_10dp),
                    it.getDimensionPixelSize(R.dimen.dimen_10dp),
                    it.getDimensionPixelSize(R.dimen.dimen_10dp)
                )
            }
            binding.ivEdit.setOnClickListener {
                // Unlike the row click, this reports only the bound index, not the document.
                clickListener.onItemClick(i)
            }
        }

    }
}
