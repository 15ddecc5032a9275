/*
 * Observes LiveData values for two screens, chosen by classId. With 0, the fragment is an
 * EventDetailsFragment and the value is an EventActionUpdateResponse; any other classId means an
 * AssignmentsListFragment and an assignment id String. For events, it clears the failed request or
 * refreshes the updated occurrence row. Then, if the response is for the selected occurrence, it
 * hides the action loader and checks attendance again. For assignments, it asks for a reload of
 * that one assignment and starts the swipe refresh. The casts throw if classId does not match the
 * fragment and value types.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.lifecycle.Observer
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.assignments.AssignmentsListRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.common.events.detail.model.EventActionUpdateResponse

class EventDetailsObserver(private val fragment : BaseFragment,
                           private val classId: Int
) : Observer<Any> {
    override fun onChanged(result : Any?) {
        when(classId){
            0-> run {
                val eventDetailsFragment = fragment as EventDetailsFragment
                val eventActionUpdateResponse = result as EventActionUpdateResponse
                // A response counts as failed when it has any error message or no attendance
                // status, even if the other field is set.
                if (!eventActionUpdateResponse.errorMessage.isNullOrEmpty() || eventActionUpdateResponse.eventAttendanceStatus == null) {
                    // clear the request state of the list entry matching the selected occurrence
                    eventDetailsFragment.eventOccurrenceList.find { it.id == eventDetailsFragment.currentSelectedOccurrence?.id }?.requestInProgress = false
                    eventDetailsFragment.displayError(eventActionUpdateResponse.errorMessage)
                } else {
                    // find index
                    var index: Int = -1
                    // A linear search finds the occurrence the response names. With ids [a, b, c]
                    // and a response for b, index becomes 1. It stays -1 if that occurrence is no
                    // longer in the list.
                    for ((counter, eventOccurrence) in eventDetailsFragment.eventOccurrenceList.withIndex()) {
                        if (eventOccurrence.id == eventActionUpdateResponse.eventOccurrenceId) {
                            index = counter
                            break
                        }
                    }

                    if (index >= 0) {
                        eventDetailsFragment.eventOccurrenceList[index].updateAttendingCount(eventActionUpdateResponse.eventAttendanceStatus)
                        eventDetailsFragment.eventOccurrenceAdapter?.notifyItemChanged(index)
                    }
                }

                // This runs after both success and failure, but only for the selected occurrence.
                // A reply for any other row does not touch the loader.
                if (eventActionUpdateResponse.eventOccurrenceId == eventDetailsFragment.currentSelectedOccurrence?.id) {
                    eventDetailsFragment.binding?.pbActionLoader?.gone()
                    eventDetailsFragment.checkRecurringEventAttendanceStatus()
                }

            }
            else -> {
                val assignmentsFragment = fragment as AssignmentsListFragment
                val assignmentId = result as String
                // These flags are set before getListData is called, and the request carries only
                // the assignment id.
                assignmentsFragment.updateIndex = -1
                assignmentsFragment.isUpdateSingleItem = true
                val request = AssignmentsListRequest()
                request.assignmentId = assignmentId
                assignmentsFragment.getListData(request)
                assignmentsFragment.startSwipeRefresh()
            }
        }
    }
}
