/*
 * Watches the adapter's item count across scroll events to decide when a page has arrived and when
 * to ask for the next one. Each onScrolled resets after the list shrinks, clears loading once the
 * count grows, then asks for a page when the last visible item nears the end. Loading then blocks
 * further requests until more items appear.
 */
package com.garlero.riseliving.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Calls [onLoadMore] with the next page number when the list is scrolled to within
 * [visibleThreshold] items of its end. Pages start at 0; [clearPage] starts over (after a refresh
 * or a new search).
 */
abstract class EndlessRecyclerViewScrollListener(private val layoutManager: RecyclerView.LayoutManager) :
    RecyclerView.OnScrollListener() {

    private var visibleThreshold = 5
    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true
    private val startingPageIndex = 0

    init {
        // Grids show spanCount items per row, so the threshold counts rows: 5 with 3 spans becomes
        // 15.
        when (layoutManager) {
            is GridLayoutManager -> visibleThreshold *= layoutManager.spanCount
            is StaggeredGridLayoutManager -> visibleThreshold *= layoutManager.spanCount
        }
    }

    private fun lastVisibleItemPosition(): Int = when (layoutManager) {
        is StaggeredGridLayoutManager -> layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: 0
        is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
        else -> 0
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = lastVisibleItemPosition()

        // A smaller count means the data was replaced. An empty list stays in loading until its
        // first items arrive.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) loading = true
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // For example, with threshold 5 and 20 items, a last visible position of 16 gives 21 > 20,
        // so page 1 is requested.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount)
            loading = true
        }
    }

    /** Starts over from the first page. */
    fun clearPage() {
        currentPage = startingPageIndex
        previousTotalItemCount = 0
        loading = true
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int)
}
