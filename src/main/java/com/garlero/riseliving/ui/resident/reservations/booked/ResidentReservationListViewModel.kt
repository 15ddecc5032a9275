package com.garlero.riseliving.ui.resident.reservations.booked

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.models.staff.reservations.staffbookinglist.StaffReservationListResponse
import kotlinx.coroutines.launch

/**
 * The resident's booking list: the upcoming bookings (those not yet ended, in one answer), the
 * past ones a page at a time (from a start time up to now), and the stored list shown until the
 * server answers. statuses are the booking statuses to list. fields names the booking fields the
 * list shows; the server sends every field, so it only picks the sort field (the start time).
 */
open class ResidentReservationListViewModel @JvmOverloads constructor(
    context: Application,
    private val repo: IResidentReservationListRepository = ResidentReservationListRepositoryImpl(),
) : AndroidViewModel(context) {

    private val mutableUpcomingList = MutableLiveData<Result<StaffReservationListResponse>>()
    private val mutablePastList = MutableLiveData<Result<StaffReservationListResponse>>()
    private val mutableLocalList = MutableLiveData<Result<ArrayList<BookedReservationData>>>()

    val residentUpcomingReservationListLiveData: LiveData<Result<StaffReservationListResponse>> get() = mutableUpcomingList
    val residentPastReservationListLiveData: LiveData<Result<StaffReservationListResponse>> get() = mutablePastList
    val reservationLocalListLiveData: LiveData<Result<ArrayList<BookedReservationData>>> get() = mutableLocalList

    fun getReservationUpcomingReservationList(
        statuses: ArrayList<String>,
        fields: ArrayList<String>,
        currentTime: String,
        propertyId: String?,
        unitsId: String?,
        isUpcoming: Boolean,
        sortOrder: String,
    ) {
        viewModelScope.launch {
            mutableUpcomingList.value = Result.Loading
            mutableUpcomingList.value = repo.getResidentReservationList(
                unitIds = unitsId?.let { arrayListOf(it) },
                // Upcoming: every booking that has not ended by now; past: those started before now.
                startDate = if (isUpcoming) currentTime else null,
                endDate = if (isUpcoming) null else currentTime,
                status = statuses.joinToString(","),
                sortBy = sortField(fields),
                keyword = null,
                sortOrder = sortOrder,
            )
        }
    }

    fun getReservationPastReservationList(
        statuses: ArrayList<String>,
        fields: ArrayList<String>,
        startTime: String,
        unitsId: String?,
        currentTime: String,
        propertyId: String?,
        limit: Int,
        page: Int,
        sortOrder: String,
    ) {
        viewModelScope.launch {
            mutablePastList.value = Result.Loading
            mutablePastList.value = repo.getResidentReservationList(
                unitIds = unitsId?.let { arrayListOf(it) },
                startDate = startTime,
                endDate = currentTime,
                status = statuses.joinToString(","),
                sortBy = sortField(fields),
                page = page,
                limit = limit,
                keyword = null,
                sortOrder = sortOrder,
            )
        }
    }

    fun getReservationListFromLocal() {
        viewModelScope.launch {
            mutableLocalList.value = repo.getReservationListFromLocal()
        }
    }

    private fun sortField(fields: List<String>): String? = fields.firstOrNull { it == "timefrom" }
}
