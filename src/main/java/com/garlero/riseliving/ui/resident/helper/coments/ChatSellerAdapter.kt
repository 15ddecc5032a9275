/*
 * Binds each ChatSeller through data binding, then loads its avatar from avatar and symbolsName
 * with ViewUtil. The list is taken once at construction, and this adapter never signals changes to
 * it.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemChatSellerBinding
import com.garlero.riseliving.utils.ViewUtil

/**
 * The seller's conversation list on a listing: one row per buyer thread (avatar, name, last
 * message, time); a tap hands the thread and its position to onItemClick.
 */
class ChatSellerAdapter(
    val context: Context,
    private val chatList: List<ChatSeller>,
    private val onItemClick: (ChatSeller?, Int) -> Unit,
) : RecyclerView.Adapter<ChatSellerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemChatSellerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = chatList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = chatList[position]
        holder.binding.chatSellerItem = item
        ViewUtil.loadAvatarImage(item.avatar, item.symbolsName, holder.binding.ivAvatar, context)
        // Applies the binding now so that a recycled row does not draw its previous thread for a
        // frame.
        holder.binding.executePendingBindings()
        holder.itemView.setOnClickListener {
            // The position is read at tap time. A row being removed reports NO_POSITION (-1),
            // which fails the range check, so nothing is called.
            val index = holder.bindingAdapterPosition
            if (index in chatList.indices) onItemClick(chatList[index], index)
        }
    }

    class ViewHolder(val binding: ItemChatSellerBinding) : RecyclerView.ViewHolder(binding.root)
}
