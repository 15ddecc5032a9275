/*
 * A RecyclerView adapter that shows a list of Message items as comment rows in one of three
 * layouts, chosen by the constructor's type string: "PACKAGE", "BOOKED_RESERVATION_DETAIL", or any
 * other value. onCreateViewHolder inflates the layout for that type. ViewHolder then looks up
 * views by id, and any that a layout lacks come back null, so calls on them are skipped.
 * onBindViewHolder fills in the text and builds image views from the first non-empty image source
 * of each message. Taps on remote images open the full-screen photo list, and taps on local
 * bitmaps go to the AdapterListener set through setListener. The adapter passes itself to the
 * image loaders as an OnAssetsReloadListener, so a successful reload rebinds every row.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.ExpandCollapseTextView
import com.garlero.riseliving.visible

/**
 * `data` is read on every count and bind. `type` is a val, and onCreateViewHolder ignores
 * viewType, so every row of one adapter uses the same layout and the same branch of
 * onBindViewHolder.
 */
class CommentAdapter(var data: List<Message>,
                     val context: Context,
                     val activity: BaseActivity,
                     private val supportFragmentManager: FragmentManager,
                     private val type: String = "OTHER")
    : RecyclerView.Adapter<CommentAdapter.ViewHolder>(),
    OnAssetsReloadListener {

    /**
     * Stays null until setListener is called, and the safe calls in the click handlers make bitmap
     * and URI taps do nothing until then.
     */
    private var adapterListener: AdapterListener? = null

    /**
     * Builds a square thumbnail for the booked-reservation and default rows. The
     * MATCH_PARENT/WRAP_CONTENT values are overwritten, so both sides become 150dp: on a display
     * with density 2.0 that is 300px by 300px, with 4dp top and start margins.
     */
    private fun createImageView(): ImageView {
        val imageView = ImageView(context)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // applyDimension returns a float in pixels, and toInt truncates it, so 150dp at density
        // 1.5 gives exactly 225.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, context.resources.displayMetrics).toInt()
        params.height = height
        params.width = height
        params.topMargin = ViewUtil.dpToPx(4, context)
        params.marginStart = ViewUtil.dpToPx(4, context)

        imageView.layoutParams = params
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    /**
     * Builds a thumbnail for PACKAGE rows with a fixed 70dp height. The width stays MATCH_PARENT
     * from the constructor, and the margins come from dimension resources rather than fixed dp
     * values.
     */
    fun createPackageImageView(): ImageView {
        val imageView = ImageView(context)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, context.resources.displayMetrics)
        params.width = params.width
        params.height = height.toInt()
        params.topMargin = context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
        params.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dimen_5dp)
        params.marginStart = context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
        params.marginEnd = context.resources.getDimensionPixelSize(R.dimen.dimen_18dp)
        imageView.layoutParams = params
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    override fun getItemCount() = data.size

    /**
     * Receives taps on images that come from in-memory bitmaps or content URIs. Every call in this
     * adapter passes an empty tag, and the bitmap may be null when a URI could not be decoded into
     * one.
     */
    interface AdapterListener {
        fun onClickPhoto(tag: String, bitmap: Bitmap?)
    }

    /**
     * Called back by ImageLoader and ViewUtil, which receive this adapter as their reload
     * listener. A true result rebinds all rows, and a false one changes nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessListener(success: Boolean) {
        if(success) {
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces any earlier listener; the click lambdas read the field when a tap happens, so rows
     * that are already bound pick up the new listener.
     */
    fun setListener(listener: AdapterListener) {
        adapterListener = listener
    }

    /**
     * Every bind creates fresh ImageViews and click listeners, because holders are recycled and a
     * row must never show the images of the message it displayed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val comments = data[position]

        // In PACKAGE mode, background messages render as a full comment with a user header and a
        // photo strip. Other messages render as a timeline entry: the text goes into tvTime, and
        // there is at most one signature image.
        if (type == "PACKAGE") {
            if (comments.isBackground) {
                holder.constraintLayoutTop?.visible()
                holder.ivSignature?.gone()
                holder.tvTime?.gone()

                // The comment view is hidden for an empty message but still receives the text
                // below, so no stale text from a recycled row is left inside it.
                if (comments.message.isEmpty()) {
                    holder.tvComment?.gone()
                } else {
                    holder.tvComment?.visible()
                }

                holder.tvComment?.displayExpandableText(comments.message)
                holder.tvUserName?.text = "${comments.firstName} ${comments.lastName}"

                // The strip is cleared before children are added; otherwise a recycled holder
                // would keep the previous message's thumbnails.
                holder.imageCont?.removeAllViews()

                // The sources are checked in order: server file names, then bitmaps, then content
                // URIs. Only the first non-empty one is shown, so a message holding both names and
                // bitmaps shows only the names.
                if (comments.imageList.isNullOrEmpty().not()) {
                    comments.imageList?.forEachIndexed { index, fileName ->
                        val imageView = createPackageImageView()
                        // Each file name is turned into a URL by BaseUtil and loaded at a 200dp by
                        // 200dp target size with a circular placeholder.
                        ImageLoader.loadImageResizeWithCircularPlaceHolder(
                            imageView,
                            BaseUtil.getResourceUrl(context, fileName),
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                            true,
                            this
                        )
                        // The index is captured per image, so tapping the third thumbnail opens
                        // the full list at index 2.
                        imageView.setOnClickListener {
                            comments.imageList?.let {
                                ViewUtil.showBigPhotoListFragment(
                                    it,
                                    index,
                                    supportFragmentManager
                                )
                            }
                        }
                        holder.imageCont?.addView(imageView)

                    }
                } else if (comments.bitmapList.isNullOrEmpty().not()) {
                    comments.bitmapList?.forEach { bitmap ->
                        val imageView = createPackageImageView()
                        // If setting the bitmap throws, an alert about the image being too large
                        // is shown, but the view and its click listener are still added to the
                        // strip.
                        try {
                            imageView.setImageBitmap(bitmap)
                        } catch (ex: Exception) {
                            activity.showDialogAlert(
                                context.getString(R.string.common_image_too_large_message),
                                context.getString(R.string.common_alert)
                            )
                        }
                        imageView.setOnClickListener {
                            adapterListener?.onClickPhoto(bitmap = bitmap, tag = "")
                        }
                        holder.imageCont?.addView(imageView)
                    }
                } else if (comments.imageListUri.isNullOrEmpty().not()) {
                    comments.imageListUri?.forEach { uri ->
                        val bitmap = ViewUtil.getBitmap(context.contentResolver, uri!!)
                        val imageView = createPackageImageView()
                        imageView.setImageBitmap(bitmap)
                        imageView.setOnClickListener {
                            adapterListener?.onClickPhoto(bitmap = bitmap, tag = "")
                        }
                        holder.imageCont?.addView(imageView)
                    }
                } else {
                    holder.imageCont?.removeAllViews()
                }

            } else {
                // Non-background PACKAGE rows reuse tvTime for the message text and hide the whole
                // user header.
                holder.tvTime?.text = comments.message
                holder.tvTime?.visible()
                holder.constraintLayoutTop?.gone()

                //==============================================================================
                //IF That's a Signature
                //==============================================================================
                if (comments.imageList.isNullOrEmpty().not()) {
                    // Every entry targets the single ivSignature view, and each pass replaces the
                    // click listener, so a tap opens the viewer at the last index of the list.
                    holder.ivSignature?.visible()
                    comments.imageList?.forEachIndexed { index, fileName ->
                        ImageLoader.loadImageResizeWithCircularPlaceHolder(
                            holder.ivSignature,
                            BaseUtil.getResourceUrl(context, fileName),
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                            true,
                            this
                        )

                        holder.ivSignature?.setOnClickListener {
                            comments.imageList?.let {
                                ViewUtil.showBigPhotoListFragment(
                                    it,
                                    index,
                                    supportFragmentManager
                                )
                            }
                        }
                    }
                } else if (comments.bitmapList.isNullOrEmpty().not()) {
                    holder.ivSignature?.visible()
                    // For bitmaps, each entry replaces the previous one, so the last bitmap in the
                    // list is the one left on screen and handed to the listener.
                    comments.bitmapList?.forEach { bitmap ->

                        try {
                            holder.ivSignature?.setImageBitmap(bitmap)
                        } catch (ex: Exception) {
                            activity.showDialogAlert(
                                context.getString(R.string.common_image_too_large_message),
                                context.getString(R.string.common_alert)
                            )
                        }

                        holder.ivSignature?.setOnClickListener {
                            adapterListener?.onClickPhoto(bitmap = bitmap, tag = "")
                        }
                    }
                } else if (comments.imageListUri.isNullOrEmpty().not()) {
                    holder.ivSignature?.visible()
                    comments.imageListUri?.forEach { uri ->
                        val bitmap = ViewUtil.getBitmap(context.contentResolver, uri!!)
                        holder.ivSignature?.setImageBitmap(bitmap)
                        holder.ivSignature?.setOnClickListener {
                            adapterListener?.onClickPhoto(bitmap  = bitmap, tag = "")
                        }
                    }
                } else {
                    // The listener is cleared as well as the view hidden, so a recycled row does
                    // not keep the previous message's tap target.
                    holder.ivSignature?.setOnClickListener(null)
                    holder.ivSignature?.gone()
                }
            }
        } else if(type == "BOOKED_RESERVATION_DETAIL") {
            // Booked-reservation rows show the user name and either the images or the text,
            // checked in the same source order as PACKAGE rows.
            holder.imageCont?.removeAllViews()
            holder.tvUserName?.text = "${comments.firstName} ${comments.lastName}"
            if (comments.imageList.isNullOrEmpty().not()) {
                holder.imageCont?.visible()
                comments.imageList?.forEachIndexed { index, fileName ->
                    val imageView = createImageView()
                    ImageLoader.loadImageResizeWithCircularPlaceHolder(
                        imageView,
                        BaseUtil.getResourceUrl(context, fileName),
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        true,
                        this
                    )

                    imageView.setOnClickListener {
                        comments.imageList?.let {
                            ViewUtil.showBigPhotoListFragment(
                                it,
                                index, supportFragmentManager
                            )
                        }
                    }
                    holder.imageCont?.addView(imageView)
                }
            } else if (comments.bitmapList.isNullOrEmpty().not()) {
                holder.imageCont?.visible()
                comments.bitmapList?.forEach { bitmap ->
                    val imageView = createImageView()
                    try {
                        imageView.setImageBitmap(bitmap)
                    } catch (ex: Exception) {
                        activity.showDialogAlert(
                            context.getString(R.string.common_image_too_large_message),
                            context.getString(R.string.common_alert)
                        )
                    }
                    imageView.setOnClickListener {
                        adapterListener?.onClickPhoto(bitmap = bitmap, tag = "")
                    }
                    holder.imageCont?.addView(imageView)
                }
            } else if (comments.imageListUri.isNullOrEmpty().not()) {
                holder.imageCont?.visible()
                comments.imageListUri?.forEach { uri ->
                    val bitmap = ViewUtil.getBitmap(context.contentResolver, uri!!)
                    val imageView = createImageView()
                    imageView.setImageBitmap(bitmap)
                    imageView.setOnClickListener {
                        adapterListener?.onClickPhoto(bitmap = bitmap, tag = "")
                    }
                    holder.imageCont?.addView(imageView)
                }
            } else {
                holder.imageCont?.removeAllViews()
                holder.imageCont?.gone()
            }
            // A non-empty message hides the image strip even if it was just filled. For example, a
            // message "Hi" with two photos shows only "Hi"; images appear only when the text is
            // empty.
            if (comments.message.isNotEmpty()){
                holder.imageCont?.gone()
                holder.tvComment?.visible()
                holder.tvComment?.displayExpandableText(comments.message)
            } else {
                holder.tvComment?.gone()
            }
        } else {
            // Default rows show the display name, a formatted time and an avatar, and they may
            // also show one document tile or an image strip.
            holder.tvComment?.displayExpandableText(comments.message)
            holder.tvUserName?.text = comments.userDisplayName
            holder.tvTime?.text = TimeUtil.getDateFromLists(comments.time)
            holder.imageCont?.removeAllViews()
            // The adapter is passed as the last argument, so a successful avatar reload reaches
            // onSuccessListener and rebinds the list.
            ViewUtil.loadAvatarImage(
                comments.avatar, comments.symbolName,
                holder.ivAvatar, context,
                holder.progressBarAvatar, null,
                false, 0, 0, true,  this
            )

            // A document takes precedence over images: either a local documentUri or a non-empty
            // documentUrl produces a single PDF tile, and the image lists are ignored.
            if (comments.documentUri != null || comments.documentUrl.isNullOrEmpty().not()) {
                holder.imageCont?.visible()
                val imageView = ImageView(context)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The tile is a fixed 190dp by 140dp, and CENTER scaling keeps the PDF icon at its
                // own size instead of stretching it.
                params.height = context.resources.getDimensionPixelSize(R.dimen.dimen_140dp)
                params.width = context.resources.getDimensionPixelSize(R.dimen.dimen_190dp)
                imageView.layoutParams = params
                imageView.adjustViewBounds = true
                imageView.scaleType = ImageView.ScaleType.CENTER
                ImageLoader.loadImageWithResizePlaceholder(
                    imageView, "",
                    R.drawable.ic_pdf,
                    context.resources.getDimensionPixelSize(R.dimen.dimen_190dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_140dp),
                    true,
                    this
                )
                // The tap opens documentUrl with ACTION_VIEW. When only documentUri is set and
                // documentUrl is null, the tile shows but a tap does nothing.
                imageView.setOnClickListener {
                    comments.documentUrl?.let {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            comments.documentUrl?.toUri()
                        )
                        context.startActivity(intent)
                    }
                }
                holder.imageCont?.addView(imageView)
            } else if (comments.imageList.isNullOrEmpty().not()) {
                comments.imageList?.forEachIndexed { index, fileName ->
                    val imageView = createImageView()
                    ImageLoader.loadImageResizeWithCircularPlaceHolder(
                        imageView,
                        BaseUtil.getResourceUrl(context, fileName),
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        true,
                        this
                    )
                    imageView.setOnClickListener {
                        comments.imageList?.let {
                            ViewUtil.showBigPhotoListFragment(
                                it,
                                index, supportFragmentManager
                            )
                        }
                    }
                    holder.imageCont?.addView(imageView)
                }
            }
            else if (comments.bitmapList.isNullOrEmpty().not()) {
                comments.bitmapList?.forEach { bitmap ->
                    val imageView = createImageView()
                    try{
                        imageView.setImageBitmap(bitmap)
                    } catch (ex: Exception) {
                        activity.showDialogAlert(
                            context.getString(R.string.common_image_too_large_message),
                            context.getString(R.string.common_alert)
                        )
                    }
                    imageView.setOnClickListener {
                        adapterListener?.onClickPhoto(bitmap = bitmap, tag = "")
                    }
                    holder.imageCont?.addView(imageView)
                }

            }
            else if (comments.imageListUri.isNullOrEmpty().not()) {
                comments.imageListUri?.forEach { uri ->
                    val bitmap = ViewUtil.getBitmap(context.contentResolver, uri!!)
                    val imageView = createImageView()
                    imageView.setImageBitmap(bitmap)
                    imageView.setOnClickListener {
                        adapterListener?.onClickPhoto(bitmap = bitmap, tag = "")
                    }
                    holder.imageCont?.addView(imageView)
                }

            } else {
                holder.imageCont?.removeAllViews()
            }
        }
    }

    /**
     * The layout depends only on the adapter's type, so the view holder class has to cope with
     * three different layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when {
            type == "PACKAGE" -> {
                            ViewHolder(
                    parent.inflate(
                        R.layout.package_item_comment,
                        false
                    )
                )
            }
            type == "BOOKED_RESERVATION_DETAIL" -> {
                ViewHolder(
                    parent.inflate(
                        R.layout.list_item_comment,
                        false
                    )
                )
            }
            else -> {
                ViewHolder(parent.inflate(R.layout.item_comment, false))
            }
        }
    }

    /**
     * All three layouts share this holder. Each lookup uses a safe cast, so an id that is missing
     * from a layout, or that refers to a view of another class, gives null rather than throwing.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraintLayoutTop: ConstraintLayout? = itemView.findViewById<View>(R.id.constraintLayout3) as? ConstraintLayout
        val tvComment: ExpandCollapseTextView? = itemView.findViewById<View>(R.id.tvComment) as? ExpandCollapseTextView
        val tvUserName: TextView? = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val tvTime: TextView? = itemView.findViewById<View>(R.id.tvTime) as? TextView
        val ivAvatar: CircularImageView? = itemView.findViewById<View>(R.id.ivAvatar) as? CircularImageView
        val progressBarAvatar: ProgressBar? = itemView.findViewById<View>(R.id.progressBarAvatar) as? ProgressBar
        val ivSignature: ImageView? = itemView.findViewById<View>(R.id.ivSignature) as? ImageView
        val imageCont: LinearLayout? = itemView.findViewById<View>(R.id.image_cont) as? LinearLayout
        var ivUserProfile: CircularImageView? = itemView.findViewById<View>(R.id.ivUserProfile) as? CircularImageView
        private var tvCommentTime: TextView? = itemView.findViewById<View>(R.id.tvCommentTime) as? TextView

        /**
         * The presence of tvCommentTime identifies a layout where the loading bar, the image
         * container, the profile image and the comment time all start hidden. Binding later makes
         * the image container visible again where it is needed.
         */
        init {
            val progress = itemView.findViewById<View>(R.id.pbCommentLoading) as? ProgressBar
            if (tvCommentTime != null){
                progress?.gone()
                imageCont?.gone()
                ivUserProfile?.gone()
                tvCommentTime?.gone()
            }
        }
    }
}
