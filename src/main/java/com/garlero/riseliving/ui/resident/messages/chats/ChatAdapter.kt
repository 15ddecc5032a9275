/*
 * Shows a list of Chat records: items with showLoading become progress-loader rows, and all others
 * become chat rows with an avatar, a comment and a selection overlay. Taps on a row or on its
 * comment text go to itemClickListener with the row's position. The delete icon appears only on
 * selected rows and reports to the listener from setListener. Each chat holder receives that
 * listener when it is created, so setListener must run before rows are built.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.gone
import com.garlero.riseliving.databinding.ItemPeopleBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.interfaces.OnItemDeleteListener
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

class ChatAdapter(val context: Context, var data: List<Chat>, val itemClickListener: OnItemClickListener?) : BaseListAdapter() {

    private val viewTypeChatList = 1
    private val viewTypeLoader = 2
    /**
     * This is read only in onCreateViewHolder, so holders created before setListener keep a null
     * listener and their delete taps do nothing.
     */
    private var onItemDeleteListener: OnItemDeleteListener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type comes only from the showLoading flag. For example, three chats followed by one
        // item with showLoading true give types 1, 1, 1, 2.
        return if (data[position].showLoading) viewTypeLoader else viewTypeChatList
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        when (getItemViewType(position)) {
            viewTypeChatList -> (holder as ViewHolderChatItem).bind(item, position)
            viewTypeLoader -> (holder as ViewHolderLoaderItem).bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewTypeChatList -> {
                val binding = ItemPeopleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                 ViewHolderChatItem(context, binding, onItemDeleteListener, itemClickListener, this)

            }
            else -> {
                val binding = ItemProgressLoaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ViewHolderLoaderItem(context, binding)

            }
        }
     }

    fun setListener(onItemDeleteListener: OnItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener
    }

    class ViewHolderChatItem(
        val context: Context,
        val binding: ItemPeopleBinding,
        private val onItemDeleteListener: OnItemDeleteListener?,
        private val itemClickListener: OnItemClickListener?,
        private val onAssetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The click lambdas capture the position passed here, so listeners get the index this row
         * had when it was last bound.
         */
        fun bind(item: Chat, position: Int) {
            binding.chatItem = item
            binding.executePendingBindings()
            ViewUtil.loadAvatarImage(avatarUrl = item.avatar, name = item.symbolsName, avatarImage = binding.ivAvatar, context = context,
                progressBar = binding.progressBarAvatar, isAvatar = true, onAssetsReloadListener = onAssetsReloadListener)
            // Both branches set visibility because holders are recycled; a row reused after
            // showing a selected chat would otherwise keep its overlay and delete icon.
            if (!item.isItemSelected) {
                binding.overlayView.gone()
                binding.ivDelete.gone()

            } else {
                binding.overlayView.visible()
                binding.ivDelete.visible()
                binding.ivDelete.setOnClickListener {
                    onItemDeleteListener?.onDelete(position)
                }
            }

            itemView.setOnClickListener {
                itemClickListener?.onClick(position)
            }

            // The comment text gets the same click handler as the whole row, so a tap on either
            // reports the same position.
            binding.tvComment.setOnClickListener {
                itemClickListener?.onClick(position)
            }
        }
    }

    class ViewHolderLoaderItem(val context: Context, val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            // The loader flag is set on every bind, so the progress indicator shows whenever this
            // holder is reused.
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }
}
