/*
 * Renders a listing's message thread by choosing one of three row layouts from each message's own
 * viewType field. Rows with 0 become a progress loader, rows with 2 become the user's outgoing
 * bubble, and any other value becomes an incoming bubble. The two constructor flags decide, for
 * every row, whether the time and avatar views show. Outgoing rows report retry and delete taps to
 * the CommentClickListener. The adapter reads the caller's list object directly, so the caller
 * must call the adapter's notify methods after changing it.
 */
package com.garlero.riseliving.ui.common.comments.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemMarketPlaceIncomingMessageBinding
import com.garlero.riseliving.databinding.ItemMarketPlaceOutgoingMessageBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.models.common.marketplace.MarketPlaceMessageData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.comments.listener.CommentClickListener
import com.garlero.riseliving.utils.ViewUtil

/**
 * The messages of a listing's thread: the other side's (viewType 1) and the user's own (2, with
 * retry and delete while a send failed), and the load-more row (0).
 */
class SellerCommentAdapter(
    val context: Context,
    private val messageList: List<MarketPlaceMessageData>,
    @Suppress("unused") private val fragmentManager: FragmentManager,
    private val isProfileImageRequired: Boolean,
    private val isTimeRequired: Boolean,
    private val clickListener: CommentClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The layout is decided by the data, not by the adapter. Whoever builds messageList must set
     * viewType, and a value other than 0 or 2 falls through to the incoming layout in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = messageList[position].viewType

    override fun getItemCount(): Int = messageList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> LoaderHolder(ItemProgressLoaderBinding.inflate(inflater, parent, false))
            2 -> OutgoingHolder(ItemMarketPlaceOutgoingMessageBinding.inflate(inflater, parent, false))
            else -> IncomingHolder(ItemMarketPlaceIncomingMessageBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messageList[position]
        when (holder) {
            is LoaderHolder -> {
                // executePendingBindings applies the binding at once, so a recycled row doesn't
                // show its old content for a frame.
                holder.binding.isLoader = true
                holder.binding.executePendingBindings()
            }
            is IncomingHolder -> {
                holder.binding.messageItem = message
                // Visibility is set on every bind because holders are reused between rows.
                holder.binding.tvTime.setVisible(isTimeRequired)
                holder.binding.ivAvatar.setVisible(isProfileImageRequired)
                // The avatar is loaded only when it is shown, which avoids image work for hidden
                // views.
                if (isProfileImageRequired) {
                    ViewUtil.loadAvatarImage(message.profileImage, message.symbolsName, holder.binding.ivAvatar, context)
                }
                holder.binding.executePendingBindings()
            }
            is OutgoingHolder -> {
                holder.binding.messageItem = message
                holder.binding.tvTime.setVisible(isTimeRequired)
                // The failure strip with retry and delete shows only when commentStatus is exactly
                // "FAILED". Any other value, null included, hides it.
                holder.binding.llFailed.setVisible(message.commentStatus == "FAILED")
                // The position is read when the tap happens, not when the row is bound, so it
                // stays right after rows above are added or removed. During a removal it can be
                // RecyclerView.NO_POSITION (-1), and the listener receives that value unchanged.
                holder.binding.tvRetry.setOnClickListener { clickListener.onRetryClick(holder.bindingAdapterPosition) }
                holder.binding.tvDelete.setOnClickListener { clickListener.onDeleteClick(holder.bindingAdapterPosition) }
                holder.binding.executePendingBindings()
            }
        }
    }

    class LoaderHolder(val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root)
    class IncomingHolder(val binding: ItemMarketPlaceIncomingMessageBinding) : RecyclerView.ViewHolder(binding.root)
    class OutgoingHolder(val binding: ItemMarketPlaceOutgoingMessageBinding) : RecyclerView.ViewHolder(binding.root)
}
