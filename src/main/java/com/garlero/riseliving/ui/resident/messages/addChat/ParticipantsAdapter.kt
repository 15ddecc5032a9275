/*
 * Shows a list of UserContact entries in a RecyclerView, picking each row's layout from the item's
 * own viewType: type 1 gets the add-admins row, and any other type gets a participant row with an
 * avatar. The adapter passes itself to participant rows as their OnAssetsReloadListener. The data
 * list is the caller's own ArrayList object, so removeItem changes that list as well as the
 * display.
 */
package com.garlero.riseliving.ui.resident.messages.addChat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemAddAdminsBinding
import com.garlero.riseliving.databinding.ItemParticipantsBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.utils.ViewUtil

class ParticipantsAdapter(
    val context: Context,
    var data: ArrayList<UserContact>
) : BaseListAdapter() {

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        // Each UserContact chooses its own layout, so the caller controls where the add-admins row
        // appears by setting that item's viewType.
        return data[position].viewType
    }

    // View type 0 is a participant row, 1 is the "add admins" row
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        when (item.viewType) {
            0 -> (holder as ViewHolderParticipant).bind(item)
            1 -> (holder as ViewHolderAdmin).bind()
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val binding = ItemAddAdminsBinding.inflate(LayoutInflater.from(parent.context),
                    parent, false)
                 ViewHolderAdmin(context, binding)

            }
            else -> {
                val binding = ItemParticipantsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                 // The adapter is passed as the OnAssetsReloadListener, so avatar loads from any
                 // participant row report back to this adapter.
                 ViewHolderParticipant(context, binding, this)

            }
        }
    }

    /**
     * Position must be in 0 until data.size, or removeAt throws. The row is removed from the list
     * before notifyItemRemoved so that RecyclerView sees the new size when it animates and shifts
     * later rows up by one.
     */
    fun removeItem(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    class ViewHolderAdmin(val context: Context, val binding: ItemAddAdminsBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(){
            // This forces the binding to apply now instead of on the next frame, so the row is
            // measured with its final content.
            binding.executePendingBindings()
        }
    }

    class ViewHolderParticipant(val context: Context, val binding: ItemParticipantsBinding, private val onAssetsReloadListener: OnAssetsReloadListener) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: UserContact) {
            binding.userContactItem = item
            // Bindings are applied before the avatar load so that the text is already in place
            // while the image loads.
            binding.executePendingBindings()
            ViewUtil.loadAvatarImage(avatarUrl = item.profileImg, name = item.symbolName, avatarImage = binding.ivAvatar, context = context,
                progressBar = binding.progressBarAvatar, isAvatar = true, onAssetsReloadListener = onAssetsReloadListener)
        }
    }

}
