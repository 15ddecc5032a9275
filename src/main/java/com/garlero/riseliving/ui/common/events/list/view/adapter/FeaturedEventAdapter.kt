/*
 * Binds a list of EventItem entries to featured-event cards that share one layout,
 * list_item_feature_event, whatever the view type. Items with showLoading set show the card's
 * pbLoader over a flat background color. Other items get a title, a formatted start date, a
 * resized profile image loaded through ImageLoader and a tap handler that reports the adapter
 * position. Each bind first resets both progress bars, since a recycled holder may last have shown
 * the other state.
 */
package com.garlero.riseliving.ui.common.events.list.view.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible

import org.jetbrains.anko.imageResource

import timber.log.Timber

class FeaturedEventAdapter(
    val context: Context,
    var eventList: List<EventItem>,
    var clickListener: OnRecyclerItemClickListener
) : BaseListAdapter() {

    private val viewTypeEventList = 1
    private val viewTypeLoader = 2

    override fun getItemCount(): Int {
        return eventList.size
    }

    /**
     * A failed lookup, such as a position outside eventList, is printed, logged and treated as a
     * loader row.
     */
    override fun getItemViewType(position: Int): Int {
        return try {
            if (eventList[position].showLoading)
                viewTypeLoader
            else
                viewTypeEventList
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("FeaturedEventAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = eventList[position]
        val holder = viewHolder as ViewHolder
        // Reset to the event-row state so a holder recycled from a loader row does not keep
        // pbLoader showing.
        holder.progressBarImage?.visible()
        holder.pbLoader?.gone()
        when (getItemViewType(position)) {
            viewTypeEventList -> {
                holder.tvEventTitle?.text = item.title
                holder.tvDate?.text = item.getEventStartDateWithDay(context, "EEE, MMM d")
                // Target size in pixels, read from dimension resources and used to resize the
                // image.
                val width = context.resources.getDimensionPixelSize(R.dimen.dimen_144dp)
                val height = context.resources.getDimensionPixelSize(R.dimen.dimen_108dp)
                // The card's progressBarImage and this adapter are passed along with the
                // event_thumbnail drawable resource.
                ImageLoader.loadResizedImage(
                    holder.ivEvent,
                    BaseUtil.getResourceUrl(context,item.profileImage),
                    width,
                    height,
                    R.drawable.event_thumbnail,
                    holder.progressBarImage,
                    true,
                    this
                )
                holder.itemView.setOnClickListener { clickListener.onItemClick(holder.absoluteAdapterPosition) }
            }
            viewTypeLoader -> {
                // Loader rows hide the image progress bar, raise pbLoader above the image and
                // replace the image with the lightBackground color.
                holder.progressBarImage?.gone()

                holder.pbLoader?.bringToFront()
                holder.pbLoader?.visible()
                holder.ivEvent?.imageResource = R.color.lightBackground
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.list_item_feature_event, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up once and safely cast, so a missing id or a different view class
         * gives null and every later ?. call on it is skipped.
         */
        val tvEventTitle: TextView? = itemView.findViewById<View>(R.id.tvTitle)as? TextView

        val tvDate: TextView? = itemView.findViewById<View>(R.id.tvDate) as? TextView

        val ivEvent: ImageView? = itemView.findViewById<View>( R.id.ivProfile) as? ImageView

        val progressBarImage: ProgressBar? = itemView.findViewById<View>(R.id.progressBarImage) as? ProgressBar

        val pbLoader: ProgressBar? = itemView.findViewById<View>(R.id.pbLoader) as? ProgressBar

        init {
            val background = ivEvent?.background
            val drawable = background as? GradientDrawable

            // mutate gives this image its own drawable state, so the corner radius change does not
            // spread to other views sharing that background; clipToOutline then clips the image to
            // the rounded shape.
            drawable?.mutate()
            drawable?.cornerRadius = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_2dp).toFloat()
            ivEvent?.clipToOutline = true
        }

    }


}
