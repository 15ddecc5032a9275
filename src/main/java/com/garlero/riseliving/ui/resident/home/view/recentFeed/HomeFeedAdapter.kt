/*
 * Shows a Realm-backed list of HomeNewsFeedItem rows in a RecyclerView, using a weather card for
 * items whose isWeatherFeedItem flag is set and a feed card for all others. The base
 * RealmRecyclerViewAdapter gets the same collection with auto-update on, and this class reads
 * feedList directly for counts, view types and binding. Each feed card loads exactly one image,
 * and the adapter passes itself to the loader as the OnAssetsReloadListener, so a successful load
 * redraws every row. Tapping a feed card opens its web page for social items, or pushes a
 * NewsFeedDetailFragment onto the active menu's back stack for all other items.
 */
package com.garlero.riseliving.ui.resident.home.view.recentFeed

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListHomeFeedItemBinding
import com.garlero.riseliving.databinding.ListHomeWeatherItemBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible
import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

/**
 * The suppression covers the full-list notifyDataSetChanged call in onSuccessListener.
 */
@SuppressLint("NotifyDataSetChanged")
class HomeFeedAdapter(
   var feedList: OrderedRealmCollection<HomeNewsFeedItem>,
   val dataManager : DataManager
) : RealmRecyclerViewAdapter<HomeNewsFeedItem, RecyclerView.ViewHolder>(feedList, true, true),
    OnAssetsReloadListener {

    /**
     * onCreateViewHolder treats viewTypeFeedList specially and sends every other view type to the
     * weather holder.
     */
    private val viewTypeFeedList = 1
    private val viewTypeWeather = 2

    init {
        // Stable ids come from getItemId, which returns the row position, so an id follows the row
        // slot rather than the item in it.
        setHasStableIds(true)
    }

    override fun getItemViewType(position: Int): Int {
        val item = feedList[position]
        return if (item.isWeatherFeedItem) {
            viewTypeWeather
        } else {
            viewTypeFeedList
        }
    }

    /**
     * For example, the row at position 3 always has id 3, whichever feed item is currently there.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The listener is the adapter itself, passed in from onCreateViewHolder so that image loads
     * can report back.
     */
    class ViewHolder(val listHomeFeedItemBinding : ListHomeFeedItemBinding, internal val dataManager: DataManager, private val assetsReloadListener: OnAssetsReloadListener):
        RecyclerView.ViewHolder(listHomeFeedItemBinding.root) {
        init {
            (listHomeFeedItemBinding.ivFeedProfile.background as? GradientDrawable)?.apply {
                // mutate() gives this view its own drawable state, so setting the radius does not
                // change other views that share the same background resource.
                mutate()
                cornerRadius = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_2dp).toFloat()
            }
            // Clipping to the outline makes the loaded image follow the rounded background shape.
            listHomeFeedItemBinding.ivFeedProfile.clipToOutline = true
            (listHomeFeedItemBinding.ivSocialImage.background as? GradientDrawable)?.apply {
                mutate()
                cornerRadius = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_2dp).toFloat()
            }
            listHomeFeedItemBinding.ivSocialImage.clipToOutline = true
        }

        fun bind(homeNewsFeedItem : HomeNewsFeedItem) {
            listHomeFeedItemBinding.homeNewsFeedItem = homeNewsFeedItem
            listHomeFeedItemBinding.executePendingBindings()
            // Holders are recycled, so the dimming and both image views are reset before this item
            // decides which one to show.
            listHomeFeedItemBinding.ivFeedProfile.alpha = 1f
            listHomeFeedItemBinding.ivFeedProfile.gone()
            listHomeFeedItemBinding.ivSocialImage.gone()
            val feedImageUrl = homeNewsFeedItem.feedImageUrl
            val feedImage: String?
            val imageView: ImageView
            // The social image view is used only for social items that have a feedImage, and that
            // value is loaded as it is. Otherwise feedImageUrl is resolved through BaseUtil and
            // shown in the profile view. When neither is present, the dimmed cover from the
            // preferences is used.
            if (homeNewsFeedItem.isSocialFeed && !homeNewsFeedItem.feedImage.isNullOrEmpty()) {
                feedImage = homeNewsFeedItem.feedImage
                imageView = listHomeFeedItemBinding.ivSocialImage
            } else if (!feedImageUrl.isNullOrEmpty()) {
                feedImage = BaseUtil.getResourceUrl(listHomeFeedItemBinding.root.context, feedImageUrl)
                imageView = listHomeFeedItemBinding.ivFeedProfile
            } else {
                // No feed image: fall back to the dimmed cover image
                listHomeFeedItemBinding.ivFeedProfile.alpha = 0.7f
                feedImage = BaseUtil.getResourceUrl(listHomeFeedItemBinding.root.context, dataManager.getPreferenceValueByKey("APP_PROPERTY_COVER"))
                imageView = listHomeFeedItemBinding.ivFeedProfile
            }
            imageView.visible()
            // The image is loaded at the dimen_280dp by dimen_110dp pixel sizes with the
            // quick_action_bg placeholder, and the listener receives the result.
            ImageLoader.loadImageWithResizePlaceholder(
                imageView,
                feedImage,
                R.color.quick_action_bg,
                listHomeFeedItemBinding.root.context.resources.getDimensionPixelSize(R.dimen.dimen_280dp),
                listHomeFeedItemBinding.root.context.resources.getDimensionPixelSize(R.dimen.dimen_110dp),
                true,
                assetsReloadListener
            )
        }

        /**
         * A social item opens contentUrl in a web page. Any other item opens the detail screen,
         * with its toolbar and bottom tabs configured through the bundle.
         */
        internal fun onFeedClick(feedNewsItem: HomeNewsFeedItem){
            if(feedNewsItem.isSocialFeed){
                BaseUtil.showWebPage(feedNewsItem.contentUrl, listHomeFeedItemBinding.root.context)
            } else{
                val bundle = Bundle()
                bundle.putString("toolbarType", "toolbarWithBackIcon")
                bundle.putBoolean("isDefaultToolbarVisible", false)
                bundle.putBoolean("isVisibleBottomTabs", false)
                bundle.putString("service_id", feedNewsItem.id)
                bundle.putString("POST_DETAIL_OPEN_FROM", listHomeFeedItemBinding.root.context.resources.getString(R.string.common_home_text))
                // news_type is "riseupdate" only when user_type_id is 1, and null otherwise.
                bundle.putString("news_type", if (feedNewsItem.user_type_id == 1) "riseupdate" else null)
                // The detail fragment is added to the back stack of whichever menu HandleBackStack
                // currently marks as active.
                HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.activeMenu,
                    NewsFeedDetailFragment.newInstance(bundle)
                )
            }
        }

    }

    class ViewHolderWeather(internal val listHomeWeatherItemBinding: ListHomeWeatherItemBinding):
        RecyclerView.ViewHolder(listHomeWeatherItemBinding.root) {

        /**
         * The weather card has no image logic, and data binding draws the whole row from the item.
         */
        fun bind(homeNewsFeedItem : HomeNewsFeedItem) {
            listHomeWeatherItemBinding.homeNewsFeedItem = homeNewsFeedItem
            listHomeWeatherItemBinding.executePendingBindings()
        }

    }

    override fun getItemCount(): Int {
        return feedList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder ,  position: Int) {
        val item = feedList[position]
        when (getItemViewType(position)) {
            viewTypeFeedList -> {
                (holder as ViewHolder).bind(item)
                holder.itemView.setOnClickListener {
                    // The position is read when the click happens, not when the row was bound,
                    // because rows can move after binding. The range check skips NO_POSITION (-1)
                    // and any index that is stale after the collection shrank.
                    val currentPosition = holder.adapterPosition
                    if (currentPosition in 0 until feedList.size) {
                        holder.onFeedClick(feedList[currentPosition])
                    }
                }
                // The description text gets the same click action as the whole card.
                holder.listHomeFeedItemBinding.tvFeedDescription.setOnClickListener {
                    val currentPosition = holder.adapterPosition
                    if (currentPosition in 0 until feedList.size) {
                        holder.onFeedClick(feedList[currentPosition])
                    }
                }
            }

            viewTypeWeather -> {
                (holder as ViewHolderWeather).bind(item)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            viewTypeFeedList -> {
                val layoutInflater = LayoutInflater.from(parent.context)
                val listHomeFeedItemBinding =  ListHomeFeedItemBinding.inflate(layoutInflater, parent, false)
                ViewHolder(listHomeFeedItemBinding, dataManager, this)
            }
            else -> {
                val layoutInflater = LayoutInflater.from(parent.context)
                val listHomeWeatherItemBinding =  ListHomeWeatherItemBinding.inflate(layoutInflater, parent, false)
                ViewHolderWeather(listHomeWeatherItemBinding)
            }
        }
    }

    /**
     * The ImageLoader callback redraws all rows after a successful load, and a failed load changes
     * nothing.
     */
    override fun onSuccessListener(success: Boolean) {
        if (success) {
            notifyDataSetChanged()
        }
    }

}
