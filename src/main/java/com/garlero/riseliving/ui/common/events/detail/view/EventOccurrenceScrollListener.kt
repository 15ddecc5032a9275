/*
 * Starts loading the next page of event occurrences when the occurrence list is scrolled to its
 * end.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

// this listener is used to handle the scroll change listener of the event occurrence list.
// this is used for pagination
class EventOccurrenceScrollListener(private val layoutManager: WrapContentLinearLayoutManager, private val fragment : EventDetailsFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount
        // visibleItemCount plus firstVisibleItem equals the last visible position plus 1. With 12
        // items, first 5 and last 11, visible is 7, and 7 + 5 = 12 matches the item count.
        val visibleItemCount = layoutManager.findLastVisibleItemPosition() + 1 - firstVisibleItem
        // Loads only when the last item is visible, the list has at least 10 items, and no running
        // load, running fetch or reached last page blocks it.
        if (visibleItemCount + firstVisibleItem == totalItemCount && visibleItemCount + firstVisibleItem >= 10 && fragment.eventOccurrenceList.isNotEmpty() && !fragment.isEventOccurrenceLoadingInProgress() && !fragment.isEventOccurrenceLastPage && !fragment.isEventOccurrenceFetchRequestInProgress) {
            // The progress flag is posted to the RecyclerView, so it is set after this scroll
            // callback returns. The fetch below starts right away.
            fragment.binding?.rvEventOccurrence?.post { fragment.setEventOccurrenceLoadingProgress(true) }
            
            // The fetch also needs a valid eventDetail.
            if (fragment.eventDetail != null && fragment.eventDetail?.isValid() == true) {
                fragment.getEventOccurrence()
            }
        }

    }
}
