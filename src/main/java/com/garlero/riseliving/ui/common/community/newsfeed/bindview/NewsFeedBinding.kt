/*
 * Data-binding adapters that fill news feed row views from item fields, from the property's
 * settings in DBHelper and from the user's role in DataManager. The approval adapter and the
 * comment/like adapter act only when the approveNewsfeed setting is true, and for other approval
 * values they leave visibility alone, so a recycled view keeps its earlier state. Descriptions are
 * shown as HTML with tappable links, and images are resolved to a URL and loaded with a
 * placeholder.
 */
package com.garlero.riseliving.ui.common.community.newsfeed.bindview

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.invisible
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.setVisibleOrInvisible
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.views.NonScrollingTextView
import com.garlero.riseliving.visible

/**
 * For isApproved 1 the pending label is shown if the user is a resident or the setting reads true
 * again, and 2 hides it with gone. Any other value, or a null dbHelper, changes nothing.
 */
@BindingAdapter("isApproved", "dbHelper", "dataManager")
fun bindNewsFeedApproval(tvNewsFeedPending: TextView, isApprovedAdmin: Int, dbHelper: DBHelper?, dataManager: DataManager?) {
    if (dbHelper?.getValidateSettingPropertyData()?.approveNewsfeed == true) {
        when (isApprovedAdmin) {
            1 -> {
                tvNewsFeedPending.setVisible(dataManager?.isResident() == true || dbHelper.getValidateSettingPropertyData()?.approveNewsfeed == true)
            }
            2 -> {
                tvNewsFeedPending.gone()
            }
        }
    }
}

/**
 * The text is always set, but residents see nothing when comments are not allowed, and invisible
 * keeps the view's space. For everyone else a count of 0 is hidden and 3 shows "3".
 */
@BindingAdapter("isCommentAllowed", "commentCount", "dataManager")
fun bindNewsFeedCommentCountView(tvCommentCountView: TextView, isCommentAllowed: Boolean, commentCount: Int, dataManager: DataManager?) {
    tvCommentCountView.text = commentCount.toString()
    if (dataManager?.isResident() == true && !isCommentAllowed) {
        tvCommentCountView.invisible()
    } else {
        tvCommentCountView.setVisibleOrInvisible(commentCount > 0)
    }
}

/**
 * This is the reverse of the pending label: approval value 2 shows the comment/like bar and 1
 * removes it with gone.
 */
@BindingAdapter("isApproved", "dbHelper")
fun bindNewsFeedCommentLikeView(clCommentLike: ConstraintLayout, isApprovedAdmin: Int, dbHelper: DBHelper?) {
    if (dbHelper?.getValidateSettingPropertyData()?.approveNewsfeed == true) {
        when (isApprovedAdmin) {
            2 -> {
                clCommentLike.visible()
            }
            1 -> {
                clCommentLike.gone()
            }
        }
    }
}

@BindingAdapter("newsFeedContent")
fun bindNewsFeedDescription(tvNonScrollingTextView: NonScrollingTextView, description: String?) {
    // A null, empty or whitespace-only description hides the view. The trimmed text is what gets
    // parsed.
    if (!description.isNullOrEmpty() && description.trim().isNotEmpty()) {
        tvNonScrollingTextView.visible()
        val htmlAsSpanned: Spanned
        // FROM_HTML_MODE_LEGACY needs API 24, so older devices use the single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlAsSpanned = Html.fromHtml(description.trim(), Html.FROM_HTML_MODE_LEGACY)

        } else {
            @Suppress("DEPRECATION")
            htmlAsSpanned = Html.fromHtml(description.trim())
        }
        tvNonScrollingTextView.text = htmlAsSpanned
        // LinkMovementMethod makes links in the parsed HTML respond to taps, and setSingleLine
        // then limits the text to one line.
        tvNonScrollingTextView.movementMethod = LinkMovementMethod.getInstance()
        tvNonScrollingTextView.setSingleLine(true)
    } else {
        tvNonScrollingTextView.gone()
    }
}

@BindingAdapter("newsFeedImage", "onAssetsReloadListener")
fun bindNewsFeedImage(ivNewsFeedImage: ImageView, imagePath: String?, onAssetsReloadListener: OnAssetsReloadListener) {
    // The stored path is turned into a full URL, which may be null, and the image is loaded with
    // no_image as its placeholder.
    val imageUrl: String? = BaseUtil.getResourceUrl(ivNewsFeedImage.context, imagePath)
    onAssetsReloadListener.let { ImageLoader.loadImageWithPlaceholder(ivNewsFeedImage, imageUrl, R.drawable.no_image, true, it) }
}
