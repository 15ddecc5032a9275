/*
 * A ViewPager adapter whose page key is the page view itself. instantiateItem builds an ImageView
 * and adds it to the container. isViewFromObject matches by identity, and destroyItem removes that
 * same view, so no separate page objects are kept.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.garlero.riseliving.ui.util.ImageLoader

/**
 * Pages of an image slider: one image a page, loaded from its URL. isCenterCrop fills the page
 * (cropping); otherwise the whole image is fitted in.
 */
class ImageSliderListAdapter(
    private val context: Context,
    private val imageList: ArrayList<String>,
    private val fragmentManager: FragmentManager,
    private val isCenterCrop: Boolean
) : PagerAdapter() {

    override fun getCount(): Int = imageList.size

    /**
     * Identity works here because instantiateItem returns the very view it added as the page's
     * key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    /**
     * A fresh view is built for each page, so a page dropped by destroyItem is rebuilt and its
     * image loaded again when it returns.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = if (isCenterCrop) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        ImageLoader.loadImage(imageView, imageList[position], null)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because each key this adapter returns is a View.
        container.removeView(`object` as View)
    }
}
