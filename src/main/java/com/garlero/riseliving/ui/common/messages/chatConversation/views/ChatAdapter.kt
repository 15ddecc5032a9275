/*
 * Turns a list of MessageChat, owned by the caller, into the chat screen's rows: each item's
 * viewType picks the holder, and onBindViewHolder fills it. Both message rows share bindMessage
 * for date, text, time and photos, while only incoming rows also get a name and an avatar. The
 * adapter only reads data, so the caller must notify it after changing the list. Photo taps reach
 * the screen only once setListener has been called.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemIncomingMessageBinding
import com.garlero.riseliving.databinding.ItemOutgoingMessageBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil

/**
 * The rows of a chat thread (ChatActivity): others' messages (viewType 1), the user's own (2) and
 * the load-more row (0). Tapping a photo goes to the listener.
 */
class ChatAdapter(
    private val data: List<MessageChat>,
    private val context: Context,
    private val fragmentManager: FragmentManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Told the URL of a tapped photo; only photos loaded by URL call it.
     */
    interface AdapterListener {
        fun onClickPhoto(url: String)
    }

    /**
     * Null until setListener; taps before then do nothing.
     */
    private var listener: AdapterListener? = null

    fun setListener(listener: AdapterListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = data.size

    /**
     * The item chooses its row; onCreateViewHolder turns any value other than 1 or 2 into the
     * loader row.
     */
    override fun getItemViewType(position: Int): Int = data[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> IncomingHolder(ItemIncomingMessageBinding.inflate(inflater, parent, false))
            2 -> OutgoingHolder(ItemOutgoingMessageBinding.inflate(inflater, parent, false))
            else -> LoaderHolder(ItemProgressLoaderBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * The holder's class decides how to bind, so a loader row reads nothing from its item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        when (holder) {
            is IncomingHolder -> {
                holder.binding.tvName.text = item.username
                holder.binding.tvName.setVisible(item.nameVisible)
                // INVISIBLE keeps the avatar's space in the layout, unlike GONE, so the row keeps
                // its shape when the picture is hidden.
                holder.binding.ivAvatar.visibility = if (item.ivProfileVisible) View.VISIBLE else View.INVISIBLE
                if (item.ivProfileVisible) {
                    // The avatar is loaded only when it is shown, which saves a load for hidden
                    // avatars.
                    ViewUtil.loadAvatarImage(item.avatar, item.symbolsName, holder.binding.ivAvatar, context)
                }
                bindMessage(item, holder.binding.tvDate, holder.binding.tvMessage, holder.binding.llImages, holder.binding.tvTime)
            }
            is OutgoingHolder ->
                bindMessage(item, holder.binding.tvDate, holder.binding.tvMessage, holder.binding.llImages, holder.binding.tvTime)
            is LoaderHolder -> {
                // executePendingBindings applies isLoader at once instead of at the next frame, so
                // a reused row shows the right state straight away.
                holder.binding.isLoader = true
                holder.binding.executePendingBindings()
            }
        }
    }

    private fun bindMessage(item: MessageChat, tvDate: TextView, tvMessage: TextView, llImages: LinearLayout, tvTime: TextView) {
        // One formatted string feeds two views, split at " at ": "X at Y" puts X in tvDate and Y
        // in tvTime. Without " at ", both views show the whole string.
        val time = TimeUtil.getDateFromLists(item.time)
        tvDate.text = time.substringBefore(" at ")
        tvDate.setVisible(item.dateVisible)
        tvMessage.text = item.message
        // Text that is empty, as in a photo-only message, hides the text view.
        tvMessage.setVisible(item.message.isNotEmpty())
        tvTime.text = time.substringAfter(" at ", time)
        // Rows are recycled, so the photos of the item bound before are cleared before this item's
        // photos are added.
        llImages.removeAllViews()
        // Stored photos by URL; photos still being sent from their files.
        val size = ViewUtil.dpToPx(160, context)
        item.imageList?.forEach { url ->
            llImages.addView(ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(size, size)
                scaleType = ImageView.ScaleType.CENTER_CROP
                ImageLoader.loadImage(this, url, null)
                // The tap hands over the photo's URL, which is the value the screen opens.
                setOnClickListener { listener?.onClickPhoto(url) }
            })
        }
        // Local files are drawn only when the item has no URLs, so a message never shows both
        // sets; these photos get no tap listener.
        if (item.imageList.isNullOrEmpty()) {
            item.imagesFilePathsList?.forEach { path ->
                llImages.addView(ImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(size, size)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    ImageLoader.loadImage(this, path, null)
                })
            }
        }
    }

    /**
     * Each holder only keeps its binding; bindMessage and onBindViewHolder do all the filling.
     */
    class IncomingHolder(val binding: ItemIncomingMessageBinding) : RecyclerView.ViewHolder(binding.root)
    class OutgoingHolder(val binding: ItemOutgoingMessageBinding) : RecyclerView.ViewHolder(binding.root)
    class LoaderHolder(val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root)
}
