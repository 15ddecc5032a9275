/*
 * Routes LiveData emissions for four screens through one Observer, with classId choosing the
 * branch and context cast from BaseFragment with as. Branch 0 redraws the features list, branch 1
 * passes an assignments string to AssignmentsListFragment, and any other classId sets the Blubox
 * door list. Branch 2 handles paged loading of event occurrences and keeps the page counter,
 * last-page flag, selected occurrence and occurrence adapter of EventDetailsFragment in step.
 */
package com.garlero.riseliving.ui.staff.features.views

import androidx.lifecycle.Observer
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragmentLoadMoreLoaderFilter
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrenceResponse
import com.garlero.riseliving.ui.resident.automation.blubox.view.BluboxDoorListFragment

// classId | 0: FeaturesFragment notification count | 1: AssignmentsListFragment | 2: EventDetailsFragment occurrences | else: BluboxDoorListFragment door list
class FeaturesFragmentObserverB(val context: BaseFragment, val classId: Int): Observer<Any>{
    override fun onChanged(it: Any) {
        when (classId) {
            0 -> {
                context as FeaturesFragment
                // The emitted value is not read; every row is redrawn.
                context.recyclerViewAdapter?.notifyDataSetChanged()
            }
            1 -> {
                context as AssignmentsListFragment
                (it as String).let { response ->
                    context.checkCacheUpdatedAssignment(response, false)

                }
            }
            2 -> {
                context as EventDetailsFragment
                (it as EventOccurrenceResponse).let { eventOccurrenceResponse ->

                    context.eventOccurrenceList.removeAll(EventDetailsFragmentLoadMoreLoaderFilter)

                    // The removeAll above drops loader rows matched by
                    // EventDetailsFragmentLoadMoreLoaderFilter; the redraw runs only if real rows
                    // remain.
                    if (context.eventOccurrenceList.isNotEmpty()) {
                        context.eventOccurrenceAdapter?.notifyDataSetChanged()
                    }

                    if (eventOccurrenceResponse.errorMessage.isNullOrEmpty()) {
                        // A page counts as the last when it is null or empty or has fewer than 10
                        // entries: 7 rows end paging, while exactly 10 leave it open.
                        if (eventOccurrenceResponse.eventOccurrenceData?.eventOccurrenceList.isNullOrEmpty()) {
                            context.isEventOccurrenceLastPage = true
                        } else {
                            val listSize = eventOccurrenceResponse.eventOccurrenceData?.eventOccurrenceList?.size ?: 0

                            if (listSize < 10) {
                                context.isEventOccurrenceLastPage = true
                            }
                        }

                        eventOccurrenceResponse.eventOccurrenceData?.eventOccurrenceList?.let { eventOccurrenceList ->
                            if (context.numberOfPages == 1) {
                                // On page 1 the screen is reset: the selection is cleared, the
                                // list is emptied and redrawn, the RSVP, guest and date views are
                                // hidden, and the in-progress flag is cleared.
                                context.currentSelectedOccurrence = null
                                context.eventOccurrenceList.clear()
                                context.eventOccurrenceAdapter?.notifyDataSetChanged()
                                context.checkOccurrenceVisibility()
                                context.binding?.tvEventRSVP?.gone()
                                context.binding?.tvGuestAttending?.gone()
                                context.binding?.tvEventDate?.gone()
                                // Hide loader
                                context.isEventOccurrenceFetchRequestInProgress = false
                                context.eventOccurrenceList.clear()

                                // Set occurrence list
                                if (eventOccurrenceList.isNotEmpty()) {
                                    // The first occurrence of the first page becomes the selected
                                    // one; its attendance status and date are then shown.
                                    context.currentSelectedOccurrence =
                                        eventOccurrenceList[0]
                                    // Check RSVP status
                                    context.checkRecurringEventAttendanceStatus()
                                    context.setEventOccurrenceDate()
                                }

                                // Update all day event in occurrence
                                var isAllDayEvent = false
                                // isAllDayEvent is true only when eventDetail exists, is valid and
                                // has allDayEvent set to true; without an adapter the update is
                                // skipped.
                                context.eventOccurrenceAdapter?.let { eventOccurrenceAdapter ->
                                    context.eventDetail?.let { eventDetail ->
                                        if (eventDetail.isValid()) {
                                            if (eventDetail.allDayEvent == true) {
                                                isAllDayEvent = true
                                            }
                                        }
                                    }

                                    eventOccurrenceAdapter.updateAllDayEvent(isAllDayEvent)
                                }

                                // Set event occurrence adapter
                                context.binding?.rvEventOccurrence?.adapter = context.eventOccurrenceAdapter
                            }

                            // Add all elements to list
                            context.eventOccurrenceList.addAll(eventOccurrenceList)
                            // Rows are appended for every page, so page 1 fills the emptied list
                            // and later pages extend it.
                            context.eventOccurrenceAdapter?.notifyDataSetChanged()
                        }

                        // The counter advances after every error-free response, including an empty
                        // or null page, so later responses do not take the page-1 reset path.
                        context.numberOfPages++
                        context.checkOccurrenceVisibility()
                    } else {
                        // On error the list keeps its rows minus the loader, and the counter and
                        // last-page flag stay unchanged.
                        context.displayError(eventOccurrenceResponse.errorMessage)
                    }
                }
            }
            else -> {
                // Any classId other than 0 to 2 expects a BluboxDoorListFragment context and an
                // ArrayList value.
                context as BluboxDoorListFragment
                (it as ArrayList<*>).let { doorList ->
                    context.setDoorList(doorList)
                }
            }
        }

    }
}
