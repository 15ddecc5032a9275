/*
 * Shows notification rows in a RecyclerView, drawing any item whose showLoading flag is set as a
 * progress loader row instead. getItemViewType reads that flag, onCreateViewHolder inflates the
 * matching binding for the returned type, and onBindViewHolder casts the holder back by the same
 * type before binding. Every method reads the public list property, and the adapter does not
 * announce its own changes to that list. The adapter passes itself to each notification holder as
 * the OnAssetsReloadListener used for avatar loading.
 */
package com.garlero.riseliving.ui.resident.notifications.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemNotificationsSectionBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsItem
import com.garlero.riseliving.utils.ViewUtil

class NotificationsAdapter(
    val context: Context,
    var list: List<NotificationsItem>,
    private val clickListener: OnRecyclerItemClickListener

) : BaseListAdapter() {

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder. Their
     * values only need to differ from each other.
     */
    private val viewTypeListItem = 1
    private val viewTypeLoader = 2


    override fun getItemCount() = list.size

    /**
     * For example, an item with showLoading true yields 2 and gets a loader holder. Any other item
     * yields 1.
     */
    override fun getItemViewType(position: Int): Int {
        val data = list[position]
        return if (data.showLoading) {
            viewTypeLoader
        } else {
            viewTypeListItem
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val data = list[position]

        val viewType = getItemViewType(position)

        if (viewType == viewTypeListItem) {
            (viewHolder as NotificationsAdapter.ViewHolder).bind(item = data)
            // The position is read when the click happens, not captured at bind time, so a row
            // that has since moved reports its current index. NO_POSITION, which occurs while the
            // row is being removed, is ignored.
            viewHolder.itemView.setOnClickListener {
                val clickedPosition = viewHolder.bindingAdapterPosition
                if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                clickListener.onItemClicked(list[clickedPosition], clickedPosition)
            }
        } else if (viewType == viewTypeLoader) {
            (viewHolder as NotificationsAdapter.ViewHolderLoaderItem).bind()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        // The parameter named position actually receives the view type from getItemViewType. Any
        // value other than 1 falls through to the loader layout.
        when (position) {
            viewTypeListItem -> {
                val binding: ItemNotificationsSectionBinding =
                    ItemNotificationsSectionBinding.inflate(
                        LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                // The adapter itself is handed over as the reload listener for avatar loading.
                return NotificationsAdapter.ViewHolder(binding, this)
            }
            else -> {
                val binding: ItemProgressLoaderBinding = ItemProgressLoaderBinding.inflate(
                    LayoutInflater.from(viewGroup.context),
                    viewGroup,
                    false
                )

                return NotificationsAdapter.ViewHolderLoaderItem(binding)
            }
        }
    }

    class ViewHolder(
        val binding: ItemNotificationsSectionBinding,
        private val onAssetsReloadListener: OnAssetsReloadListener
    ) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: NotificationsItem) {
            binding.notificationsItem = item
            // Applies the data-binding changes now rather than on the next frame, so a recycled
            // row does not briefly show the previous item.
            binding.executePendingBindings()
            // An avatar load is only started when the item has an author. Its image path and
            // symbol name are passed through even if they are null.
            if (item?.author != null) {
                ViewUtil.loadAvatarImage(
                    item?.author?.profileImg,
                    item?.author?.symbolName,
                    binding.ivAvatar,
                    binding.root.context,
                    binding.progressBarAvatar,
                    isAvatar = true,
                    onAssetsReloadListener = onAssetsReloadListener
                )
            }
        }
    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            // Loader rows have no item data. They only switch the layout into its loading state.
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }
}
