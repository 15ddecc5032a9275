package com.garlero.riseliving.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/**
 * The dots under an image slider: one a page, the current page's dark. Follows the pager given to
 * [setIndicatorViewPager].
 */
class ViewPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var viewPager: ViewPager? = null

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            select(position)
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setIndicatorViewPager(pager: ViewPager) {
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        pager.addOnPageChangeListener(pageListener)
        removeAllViews()
        val size = ViewUtil.dpToPx(8, context)
        repeat(pager.adapter?.count ?: 0) {
            val dot = View(context)
            dot.layoutParams = LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
            addView(dot)
        }
        // A single image needs no dots.
        visibility = if (childCount > 1) VISIBLE else GONE
        select(pager.currentItem)
    }

    private fun select(position: Int) {
        for (index in 0 until childCount) {
            getChildAt(index).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (index == position) 0xFF555555.toInt() else 0xFFCCCCCC.toInt())
            }
        }
    }
}
