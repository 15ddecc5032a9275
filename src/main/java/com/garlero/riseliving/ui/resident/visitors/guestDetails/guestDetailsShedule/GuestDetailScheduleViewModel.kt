package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.VisitInfo

/**
 * The schedule screen's state, shared by the screen and its visit rows (activity-scoped): a tap in
 * a row posts what the user asked for as a VisitState, which GuestDetailsScheduleActivity handles.
 */
class GuestDetailScheduleViewModel : ViewModel() {

    val visitState = MutableLiveData<VisitState>(VisitState.Idle)

    /** The visit whose start or end time the picker sets. */
    var startSchedulingIndex = -1
    var endSchedulingIndex = -1

    fun openPassTypeSheet(visitInfo: VisitInfo) {
        visitState.value = VisitState.PassType(visitInfo)
    }

    /** The time picker of the visit's start (or end) time, opened at [time] or the visit's own. */
    fun showTimePicker(visitInfo: VisitInfo, isStartTime: Boolean, time: String?) {
        visitState.value = if (isStartTime) VisitState.StartTime(visitInfo, time) else VisitState.EndTime(visitInfo, time)
    }

    fun openStartDate(visitInfo: VisitInfo) {
        visitState.value = VisitState.StartDate(visitInfo)
    }

    fun openEndDate(visitInfo: VisitInfo) {
        visitState.value = VisitState.EndDate(visitInfo)
    }

    fun openDatePicker(visitInfo: VisitInfo) {
        visitState.value = VisitState.SpecificDate(visitInfo)
    }

    fun deleteVisit(visitInfo: VisitInfo) {
        visitState.value = VisitState.DeleteVisit(visitInfo)
    }
}

/** What a visit row asked for; Idle once the screen has handled it. */
sealed class VisitState {
    object Idle : VisitState()
    class PassType(val info: VisitInfo) : VisitState()
    class StartTime(val info: VisitInfo, val time: String?) : VisitState()
    class EndTime(val info: VisitInfo, val time: String?) : VisitState()
    class StartDate(val info: VisitInfo) : VisitState()
    class EndDate(val info: VisitInfo) : VisitState()
    class SpecificDate(val info: VisitInfo) : VisitState()
    class DeleteVisit(val info: VisitInfo) : VisitState()
}
