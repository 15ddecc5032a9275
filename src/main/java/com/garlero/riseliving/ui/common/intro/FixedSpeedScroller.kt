package com.garlero.riseliving.ui.common.intro

import android.content.Context
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

/**
 * Scroller for the intro pager: every page change takes the same time, however it was started
 * (swipe or code).
 */
class FixedSpeedScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION)
    }

    companion object {
        /** Duration of a page change, in milliseconds. */
        const val SCROLL_DURATION = 600
    }
}
