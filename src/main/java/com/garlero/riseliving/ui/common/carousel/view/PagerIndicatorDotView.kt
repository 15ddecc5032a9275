/*
 * Draws one small round dot per page in a centred row and fills the current page's dot with the
 * first colour. setNoOfPages rebuilds the dots and keeps the current page within the new count.
 * onPageChange repaints every dot's colour. A single page or none hides the row.
 */
package com.garlero.riseliving.ui.common.carousel.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/** A row of dots, one a page, the current page's dot solid (hidden for a single page). */
class PagerIndicatorDotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var currentPage = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setNoOfPages(pages: Int) {
        removeAllViews()
        // 8 dp in pixels; at density 2.0 a dot is 16 px wide, with 8 px of margin on each side.
        val size = (8 * resources.displayMetrics.density).toInt()
        repeat(pages) {
            addView(View(context).apply {
                layoutParams = LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
            })
        }
        visibility = if (pages > 1) VISIBLE else GONE
        // Pulls the remembered page into range: page 4 with three pages becomes 2, and zero pages
        // becomes 0.
        onPageChange(currentPage.coerceAtMost((pages - 1).coerceAtLeast(0)))
    }

    /**
     * A page outside 0 until childCount is still stored, and then every dot gets the second
     * colour.
     */
    fun onPageChange(page: Int) {
        currentPage = page
        for (index in 0 until childCount) {
            // Each dot gets a new oval drawable with its colour.
            getChildAt(index).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (index == page) 0xFFFFFFFF.toInt() else 0x80FFFFFF.toInt())
            }
        }
    }
}
