/*
 * Binds comment rows for a RecyclerView, with a separate loader row for items flagged showLoading.
 * A comment row shows the author's name and avatar, the time, the text, the first image and the
 * document names. The three flags passed in turn the avatar, the time and the themed text colour
 * on or off. commentStatus picks the status line. PENDING shows a sending notice. FAILED shows a
 * retry notice and a delete button, whose taps go to the click listener with the row's position.
 */
package com.garlero.riseliving.ui.common.comments.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.comments.listener.CommentClickListener
import com.garlero.riseliving.ui.common.comments.model.CommentData
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible

/**
 * The rows of a comments list: a loader row for the paging placeholder (showLoading), otherwise
 * the author, time, text, first image and document names of a comment. A comment still being
 * sent shows "sending"; a failed one offers retry (tap) and delete.
 */
class CommentsListAdapter(
    private val context: Context?,
    private val commentList: ArrayList<CommentData>,
    private val fragmentManager: FragmentManager,
    private val isProfileImageRequired: Boolean,
    private val isTimeRequired: Boolean,
    private val isThemeRequired: Boolean,
    private val commentClickListener: CommentClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A placeholder item flagged showLoading gets the loader layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (commentList[position].showLoading) VIEW_TYPE_LOADER else VIEW_TYPE_COMMENT

    override fun getItemCount(): Int = commentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_LOADER) {
            // The loader row has no data and is not bound.
            LoaderHolder(inflater.inflate(R.layout.item_comment_loader, parent, false))
        } else {
            CommentHolder(inflater.inflate(R.layout.item_comment, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only comment rows are bound; loader holders are skipped.
        if (holder is CommentHolder) holder.bind(commentList[position])
    }

    inner class LoaderHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class CommentHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivProfile: ImageView = view.findViewById(R.id.ivProfile)
        private val tvName: TextView = view.findViewById(R.id.tvName)
        private val tvTime: TextView = view.findViewById(R.id.tvTime)
        private val tvMessage: TextView = view.findViewById(R.id.tvMessage)
        private val ivCommentImage: ImageView = view.findViewById(R.id.ivCommentImage)
        private val tvDocuments: TextView = view.findViewById(R.id.tvDocuments)
        private val tvStatus: TextView = view.findViewById(R.id.tvStatus)
        private val tvDelete: TextView = view.findViewById(R.id.tvDelete)

        fun bind(comment: CommentData) {
            val user = comment.commentOwnerUser
            // First and last name joined by a space; a missing part is dropped, and with both
            // missing the name is empty.
            tvName.text = listOfNotNull(user?.firstname, user?.lastname).joinToString(" ")

            ivProfile.setVisible(isProfileImageRequired)
            if (isProfileImageRequired && context != null) {
                // The name text shown above is passed along with the resolved profile image url.
                ImageLoader.loadAvatarImage(BaseUtil.getResourceUrl(context, user?.profileImg), tvName.text.toString(), ivProfile, context)
            }

            val created = comment.created
            // The time is shown only when it is wanted and the comment has a created value.
            tvTime.setVisible(isTimeRequired && !created.isNullOrEmpty())
            if (isTimeRequired && !created.isNullOrEmpty()) {
                // created is read as a UTC timestamp with milliseconds and shown as month, day,
                // year and 12-hour time with AM/PM.
                tvTime.text = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy h:mm a", created)
            }

            tvMessage.text = comment.commentMessage
            tvMessage.setVisible(!comment.commentMessage.isNullOrEmpty())
            if (isThemeRequired && context != null) {
                tvMessage.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }

            // A comment being sent shows its local files; a stored one its server files (a data
            // URL is loaded as it is).
            val imagePath = comment.commentImagesFilePathsList?.firstOrNull()
                ?: comment.commentImagesList?.firstOrNull()?.url?.let {
                    if (it.startsWith("data:")) it else BaseUtil.getResourceUrl(context, it)
                }
            // Only the first image is shown; with none the image view is removed from the layout.
            if (imagePath != null) {
                ivCommentImage.visible()
                ImageLoader.loadImage(ivCommentImage, imagePath, null)
            } else {
                ivCommentImage.gone()
            }
            // Local documents show their file name, so "/files/lease.pdf" shows "lease.pdf";
            // server documents show their title, else their url's file name, else an empty line.
            val documents = comment.commentDocumentFilePathsList?.map { it.substringAfterLast('/') }
                ?: comment.commentDocumentsList?.map { it.pdfTitle ?: it.url?.substringAfterLast('/') ?: "" }
            // An empty or missing list hides the documents text.
            tvDocuments.setVisible(!documents.isNullOrEmpty())
            tvDocuments.text = documents?.joinToString("\n")

            // Any status other than PENDING or FAILED, including null, is a stored comment with no
            // status line and no delete.
            when (comment.commentStatus) {
                "PENDING" -> {
                    tvStatus.visible()
                    tvStatus.setText(R.string.comments_sending)
                    tvDelete.gone()
                }
                "FAILED" -> {
                    tvStatus.visible()
                    tvStatus.setText(R.string.comments_failed_tap_to_retry)
                    tvDelete.visible()
                }
                else -> {
                    tvStatus.gone()
                    tvDelete.gone()
                }
            }
            // The listener is set on every row but acts only for FAILED; the position is read at
            // tap time.
            tvStatus.setOnClickListener {
                if (comment.commentStatus == "FAILED") commentClickListener.onRetryClick(bindingAdapterPosition)
            }
            // Delete is reachable only on a failed comment, since the button is hidden otherwise.
            tvDelete.setOnClickListener { commentClickListener.onDeleteClick(bindingAdapterPosition) }
        }
    }

    companion object {
        /**
         * Two view types keep loader and comment layouts from being recycled into each other.
         */
        private const val VIEW_TYPE_COMMENT = 1
        private const val VIEW_TYPE_LOADER = 2
    }
}
