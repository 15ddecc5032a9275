/*
 * Feeds a RecyclerView with form entries and loader rows. Each item's showLoading flag picks the
 * row type in getItemViewType. onCreateViewHolder inflates either the item_form layout or a
 * progress-loader binding for that type. onBindViewHolder asks getItemViewType again to decide how
 * to cast and fill the holder. Form rows show a date, title, expandable description and an image,
 * and both the row and its description report taps through the optional listener.
 */
package com.garlero.riseliving.ui.resident.forms.formsList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.forms.FormListItem
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.NonScrollingTextView
import timber.log.Timber

class FormsAdapter(val context: Context, var data: List<FormListItem>, val itemClickListener: OnItemClickListener?) : BaseListAdapter() {
  /**
   * These two ids only need to differ; any view type other than viewTypeFormList gets a loader
   * holder in onCreateViewHolder.
   */
  private val viewTypeFormList = 1
  private val viewTypeLoader = 2

  override fun getItemCount(): Int = data.size

  override fun getItemViewType(position: Int): Int {
    return try {
      if (data[position].showLoading) {
        viewTypeLoader
      } else {
        viewTypeFormList
      }
    } catch (e: Exception) {
      // An unreadable item is shown as a loader row
      Timber.e("FormsAdapter - getItemViewType - errMessage: ${e.message}")
      viewTypeLoader
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return if (viewType == viewTypeFormList) {
      ViewHolder(parent.inflate(R.layout.item_form, false))
    } else {
      ViewHolderLoaderItem(ItemProgressLoaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Recomputing the type through the same method onCreateViewHolder was given keeps the casts
    // below matched to the holder class that was built.
    val viewType = getItemViewType(position)
    if (viewType == viewTypeFormList) {
      val viewHolder = holder as ViewHolder
      val item = data[position]
      // A null or empty createdAt clears the text explicitly, so a recycled holder does not keep
      // the previous row's date.
      if (item.createdAt.isNullOrEmpty()) {
        viewHolder.tvDate?.text = ""
      } else {
        item.createdAt?.let { viewHolder.tvDate?.text = TimeUtil.getDateFromLists(it) }
      }
      viewHolder.tvTitle?.text = item.title
      viewHolder.tvDescription?.run { displayExpandableText(item.description) }
      // A non-empty logo is loaded as a non-circular image; otherwise the creator's profile image
      // and symbol name are passed on, and both are null when createdBy is null.
      if (!item.logo.isNullOrEmpty()) {
        item.logo?.let {
          ViewUtil.loadImage(
            url = it, imageView = viewHolder.ivAvatar,
            context = context,
            isCircular = false, progressBar = viewHolder.progressBarAvatar, isResize = true, requestListener = this
          )
        }
      } else {
        ViewUtil.loadAvatarImage(
          item.createdBy?.profileImg, item.createdBy?.symbolName, viewHolder.ivAvatar, context, viewHolder.progressBarAvatar, isResize = true, requestListener = this
        )
      }
      // absoluteAdapterPosition is read at tap time rather than captured from position, so a row
      // that has moved since binding reports its current index.
      viewHolder.tvDescription?.setOnClickListener { itemClickListener?.onClick(viewHolder.absoluteAdapterPosition) }
      viewHolder.itemView.setOnClickListener { itemClickListener?.onClick(viewHolder.absoluteAdapterPosition) }
    } else if (viewType == viewTypeLoader) {
      (holder as ViewHolderLoaderItem).bind()
    }
  }

  class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * The as? casts leave a field null when the view is missing or of another type, which the
     * safe-call text setters above tolerate.
     */
    var tvTitle: TextView? = itemView.findViewById<View>(R.id.tvTitle) as? TextView
    var tvDescription: NonScrollingTextView? = itemView.findViewById<View>(R.id.tvDescription) as? NonScrollingTextView
    var tvDate: TextView? = itemView.findViewById<View>(R.id.tvDate) as? TextView
    var ivAvatar: CircularImageView? = itemView.findViewById<View>(R.id.ivAvatar) as? CircularImageView
    var progressBarAvatar: ProgressBar? = itemView.findViewById<View>(R.id.progressBarAvatar) as? ProgressBar
  }

  class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding): RecyclerView.ViewHolder(binding.root) {
    fun bind() {
      // executePendingBindings applies the isLoader change immediately instead of waiting for the
      // next frame.
      binding.isLoader = true
      binding.executePendingBindings()
    }
  }
}
