/*
 * Pages a RecyclerView one item at a time with a PagerSnapHelper and reports the page each scroll
 * comes to rest on. It reports only when the list goes idle and only when the page differs from
 * the last reported one. attachToRecyclerView wires the snap helper and a scroll listener;
 * detachSnapHelper removes both.
 */
package com.garlero.riseliving.ui.common.carousel.core

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes a horizontal list page one item at a time (PagerSnapHelper) and tells the listener the
 * page it settles on.
 */
class RVPagerSnapHelperListenable {

    private val snapHelper = PagerSnapHelper()
    private var recyclerView: RecyclerView? = null
    /**
     * Starts at NO_POSITION, so the first page the list settles on is always reported; settling
     * again on the same page reports nothing.
     */
    private var lastPage = RecyclerView.NO_POSITION

    private var scrollListener: RecyclerView.OnScrollListener? = null

    fun attachToRecyclerView(recyclerView: RecyclerView, listener: RVPagerStateListener) {
        this.recyclerView = recyclerView
        snapHelper.attachToRecyclerView(recyclerView)
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                // Only an idle list has a final page; drag and settle states are skipped.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                // findSnapView gives null for a list with no layout manager or no visible
                // children, and then nothing is reported.
                val snapView = rv.layoutManager?.let { snapHelper.findSnapView(it) } ?: return
                val page = rv.getChildAdapterPosition(snapView)
                if (page != RecyclerView.NO_POSITION && page != lastPage) {
                    lastPage = page
                    listener.onPageSelected(page)
                }
            }
        }.also { recyclerView.addOnScrollListener(it) }
    }

    /**
     * lastPage is kept, so a later attach to a list resting on that same page does not report it
     * again.
     */
    fun detachSnapHelper() {
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        snapHelper.attachToRecyclerView(null)
        recyclerView = null
    }
}
