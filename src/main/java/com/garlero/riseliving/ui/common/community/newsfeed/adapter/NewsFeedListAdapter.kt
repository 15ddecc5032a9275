/*
 * Shows news feed entries in a RecyclerView, giving each item one of three row layouts: a loader
 * row when the item's showLoading flag is set, a poll row for one fixed services category id, and
 * a regular news row otherwise. getItemViewType picks the type, and onCreateViewHolder inflates
 * the matching data-binding layout. onBindViewHolder works the type out again for the same
 * position, casts the holder to match and binds it. The adapter passes itself as the
 * OnAssetsReloadListener to the news and poll holders for their image loads, and sends taps back
 * through NewsFeedAdapterListener.
 */
package com.garlero.riseliving.ui.common.community.newsfeed.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemNewsfeedBinding
import com.garlero.riseliving.databinding.ItemPollsBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.ViewUtil
import timber.log.Timber

class NewsFeedListAdapter(
    val context: Context,
    var newsFeedList: List<NewsFeedItem>,
    val dbHelper: DBHelper,
    val dataManager : DataManager,
    val clickListener: NewsFeedAdapterListener
) : BaseListAdapter() {

    /**
     * These type codes link getItemViewType to the two holder methods and must stay distinct,
     * because onCreateViewHolder sends any code other than the first two to the loader layout.
     */
    val viewTypeNewsFeedList = 1
    val viewTypePollList = 2
    val viewTypeLoader = 3

    interface NewsFeedAdapterListener {
        fun onClickLike(position: Int)
        fun onItemClick(position: Int)
    }

    override fun getItemCount(): Int {
        return newsFeedList.size
    }

    /**
     * showLoading is checked first, so a loading item becomes a loader row even when its category
     * id is the poll one. If reading the item throws, for example on an index past the list's end,
     * the error is logged and the loader type is returned.
     */
    override fun getItemViewType(position: Int): Int {
        return try {
            if (newsFeedList[position].showLoading) {
                viewTypeLoader
            }
            // Items of this services category are shown as polls
            else if (newsFeedList[position].servicesCategoryId == "56ab40b8d42aba0fd731b1e4") {
                viewTypePollList
            }
            else {
                viewTypeNewsFeedList
            }
        } catch (e: Exception) {
            Timber.e("NewsFeedListAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
    }

    /**
     * The cast depends on getItemViewType giving the same type for this position as when the
     * holder was created, so newsFeedList should only be replaced together with a matching notify
     * call. The lookup on the next line has no try, so an out-of-range position throws here.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val newsFeed = newsFeedList[position]
        val viewType = getItemViewType(position)
        if (viewType == viewTypeNewsFeedList) {
            (viewHolder as ViewHolder).bind(newsFeed, viewHolder, dataManager, dbHelper, clickListener)
            // bindingAdapterPosition is read when the tap happens rather than when the row is
            // bound, so the listener gets the row's current position after insertions or removals,
            // or RecyclerView.NO_POSITION once the row is detached.
            viewHolder.itemView.setOnClickListener {
                if (clickListener != null) {
                    clickListener.onItemClick(viewHolder.bindingAdapterPosition)
                }
            }
        } else if (viewType == viewTypePollList) {
            (viewHolder as ViewHolderPollsItem).bind(newsFeed)
            viewHolder.itemView.setOnClickListener {
                if (clickListener != null) {
                    clickListener.onItemClick(viewHolder.bindingAdapterPosition)
                }
            }
        } else if (viewType == viewTypeLoader) {
            (viewHolder as ViewHolderLoaderItem).bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == viewTypeNewsFeedList) {
            val binding: ItemNewsfeedBinding = ItemNewsfeedBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            // The adapter itself is passed as the listener that image loads report back to.
            holder = ViewHolder(
                binding, this
            )
        } else if (viewType == viewTypePollList) {
            val binding: ItemPollsBinding = ItemPollsBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            holder = ViewHolderPollsItem(context, binding, this)
        } else {
            val binding: ItemProgressLoaderBinding = ItemProgressLoaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            holder = ViewHolderLoaderItem(binding)
        }
        return holder
    }

    class ViewHolder(
        val binding: ItemNewsfeedBinding,
        val assetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * All binding variables are set before executePendingBindings, which applies them at once
         * so a recycled row shows this item's values right away. The avatar falls back to the
         * author's symbolName when there is no image, and both values are null when the item has
         * no author.
         */
        fun bind(
            item: NewsFeedItem, viewHolder: ViewHolder, dataManager: DataManager, dbHelper: DBHelper,
            clickListener: NewsFeedAdapterListener
        ) {
            binding.newsFeedItem = item
            binding.onAssetsReloadListener = assetsReloadListener
            binding.dataManager = dataManager
            binding.dbHelper = dbHelper
            binding.executePendingBindings()

            val image = item.author?.profileImg
            val fullName = item.author?.symbolName
            ViewUtil.loadAvatarImage(image, fullName, binding.ivAvatar,
                binding.ivAvatar.context, binding.progressBarAvatar,
                isCircle = true, assetsReloadListener = assetsReloadListener)
            // This listener is a binding variable that views in the row layout can use, and it
            // also reports the position at tap time.
            binding.clickListener = View.OnClickListener { clickListener.onItemClick(viewHolder.bindingAdapterPosition) }
        }
    }

    class ViewHolderPollsItem(
        val context: Context,
        val binding: ItemPollsBinding,
        val assetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: NewsFeedItem
        ) {
            binding.newsFeedItem = item
            binding.executePendingBindings()

            val image = item.author?.profileImg
            val fullName = item.author?.symbolName
            ViewUtil.loadAvatarImage(image, fullName, binding.ivAvatar,
                binding.ivAvatar.context, binding.progressBarAvatar,
                isCircle = true, assetsReloadListener = assetsReloadListener)

            // The header text fills the community_poll_from resource with the author's display
            // name, passing null when there is no author.
            binding.tvUserName.text = String.format(context.getString(R.string.community_poll_from) ,
                item.author?.userDisplayName
            )

        }
    }

    class ViewHolderLoaderItem(
        val binding: ItemProgressLoaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * A loader row carries no item data and only switches on the layout's isLoader flag.
         */
        fun bind() {
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }
}
