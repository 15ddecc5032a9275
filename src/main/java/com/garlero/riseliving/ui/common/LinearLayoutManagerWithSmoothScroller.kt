/*
 * Makes smooth scrolls stop with the target item aligned to the start edge of the list, in either
 * orientation, instead of the default of scrolling only far enough to bring it into view.
 */
package com.garlero.riseliving.ui.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** A linear layout manager whose smoothScrollToPosition brings the item to the list's start. */
class LinearLayoutManagerWithSmoothScroller(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
            override fun getHorizontalSnapPreference(): Int = SNAP_TO_START
        }
        // A new scroller is made on each call, so every smooth scroll carries its own target and
        // snap rule.
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
