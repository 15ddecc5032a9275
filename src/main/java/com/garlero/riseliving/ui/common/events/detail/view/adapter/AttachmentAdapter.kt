/*
 * Shows a list of Document attachments, binding each one into a ListItemAttachmentBinding row and
 * passing taps to the supplied OnRecyclerItemClickListener. When isWorkOrderAttachment is true,
 * isResident and workOrderStatus decide whether the icon and the delete button are visible, and
 * the row spacing changes; other rows only get a left margin on the icon. A tap on the whole row
 * reports the holder's current adapter position, while a delete tap reports the position that was
 * passed to bind.
 */
package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemAttachmentBinding
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import androidx.recyclerview.widget.RecyclerView

/**
 * data is read by index on every call, so the caller's list and this adapter share it; after the
 * caller changes it, the adapter must be notified so RecyclerView sees the new size and contents.
 */
class AttachmentAdapter(val context: Context?,
                        val data: ArrayList<Document>,
                        val isWorkOrderAttachment: Boolean? = false,
                        val isResident: Boolean = false,
                        var workOrderStatus: Int? = null,
                        var clickListener: OnRecyclerItemClickListener
) :
    RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], position,clickListener)

        // The listener is set again on each bind, and adapterPosition is read when the tap
        // happens, so the index follows the row if it has moved since it was bound.
        holder.itemView.setOnClickListener {
            clickListener.onItemClick(holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: ListItemAttachmentBinding = ListItemAttachmentBinding.inflate(inflater, parent, false)

        return ViewHolder(binding)
    }

    inner class ViewHolder(val binding: ListItemAttachmentBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Document, position: Int,clickListener: OnRecyclerItemClickListener) {
            binding.documentItem = item
            binding.executePendingBindings()

            // A null isWorkOrderAttachment takes the else branch, just like false.
            if (isWorkOrderAttachment == true) {
                // Residents see the attachment only for work order status 3 or 4, and can delete it only in any other status
                binding.ivAttachment.setVisible(
                    (isResident && (workOrderStatus == 3 || workOrderStatus == 4)) || !isResident)

                binding.ivDelete.setVisible(
                    isResident && workOrderStatus != 3 && workOrderStatus != 4)

                // Gives the block a 2dp top margin and the title 10dp padding on all sides; the
                // padding step runs only when context is not null.
                binding.clAttachmentBlock.setMargins(0, context?.resources?.getDimensionPixelSize(R.dimen.dimen_2dp), 0, 0)

                context?.resources?.let {
                    binding.tvAttachmentTitle.setPadding(
                        it.getDimensionPixelSize(R.dimen.dimen_10dp),
                        it.getDimensionPixelSize(R.dimen.dimen_10dp),
                        it.getDimensionPixelSize(R.dimen.dimen_10dp),
                        it.getDimensionPixelSize(R.dimen.dimen_10dp)
                    )
                }
            } else {
                // Non-work-order rows only get a 10dp start margin on the icon.
                binding.ivAttachment.setMargins(context?.resources?.getDimensionPixelSize(R.dimen.dimen_10dp), 0, 0, 0)
            }

            // position is the value passed to this bind, so it stays fixed until the row is bound
            // again, even if items move.
            binding.ivDelete.setOnClickListener {
                clickListener.onDeleteItemClick(position)
            }

        }
    }
}
