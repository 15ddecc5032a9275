/*
 * Supplies one full-width ImageView per carousel image. Each image is loaded by Glide, with an
 * optional placeholder. A tap on an image reports its position to the click listener. The caller's
 * list is read directly, so the caller must notify the adapter after changing it.
 */
package com.garlero.riseliving.ui.common.carousel.view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

/**
 * The images of a carousel, one a page, each as wide as the list ([pageHeight] pixels high, or
 * as high as the list when 0); the placeholder drawable shows while an image loads.
 */
class ImageCarouselAdapter(
    val context: Context?,
    private val pageHeight: Int,
    private val images: ArrayList<CarouselImage>,
    private val placeholder: Int?,
    private val clickListener: OnRecyclerItemClickListener
) : RecyclerView.Adapter<ImageCarouselAdapter.ViewHolder>() {

    override fun getItemCount(): Int = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val imageView = ImageView(parent.context).apply {
            // The width always matches the list; the height is pageHeight pixels, or matches the
            // list when pageHeight is 0 or below.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (pageHeight > 0) pageHeight else ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Crops the image to fill the page without stretching it.
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return ViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide.with on the view ties the load to that view, and loading into a recycled view
        // replaces its earlier request.
        val request = Glide.with(holder.imageView).load(images[position].url)
        (placeholder?.takeIf { it != 0 }?.let { request.placeholder(it) } ?: request).into(holder.imageView)
        // The position is read at tap time, so it follows later inserts and removals; it may be
        // NO_POSITION if the item is gone.
        holder.imageView.setOnClickListener { clickListener.onItemClick(holder.absoluteAdapterPosition) }
    }

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
