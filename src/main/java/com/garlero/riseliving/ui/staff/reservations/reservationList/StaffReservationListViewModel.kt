/*
 * Loads the staff bookings through awaitReservationCall inside viewModelScope and exposes the
 * results as read-only LiveData. The server result and the stored list use separate holders, so
 * the stored list can be shown first and replaced when the server answers. The stored list is read
 * through the resident reservation list repository.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationList

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.models.staff.reservations.staffbookinglist.StaffReservationListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import com.garlero.riseliving.ui.resident.reservations.booked.ResidentReservationListRepositoryImpl
import kotlinx.coroutines.launch

/**
 * The staff's reservation list: the property's bookings a page at a time, filtered by status,
 * date range and amenities, and the stored list shown until the server answers.
 */
open class StaffReservationListViewModel @JvmOverloads constructor(
    context: Application,
    private val serverAPI: ServerAPI = App.appComponent.serverAPI,
) : AndroidViewModel(context) {

    private val mutableStaffList = MutableLiveData<Result<StaffReservationListResponse>>()
    private val mutableLocalList = MutableLiveData<Result<ArrayList<BookedReservationData>>>()

    val staffReservationListLiveData: LiveData<Result<StaffReservationListResponse>> get() = mutableStaffList
    val reservationLocalListLiveData: LiveData<Result<ArrayList<BookedReservationData>>> get() = mutableLocalList

    fun getStaffReservationList(
        statuses: ArrayList<String>?,
        startDate: String?,
        endDate: String?,
        amenityIds: ArrayList<String>?,
        page: Int,
        limit: Int,
        propertyId: String?,
    ) {
        viewModelScope.launch {
            // Loading is posted before each page request, so observers see every page load start.
            mutableStaffList.value = Result.Loading
            // Statuses travel as one comma-joined string, so ["a", "b"] becomes "a,b", and a null
            // list is sent as null. The lambda given to awaitReservationCall tests that the
            // response holds a non-null staff reservation list.
            mutableStaffList.value = awaitReservationCall(
                serverAPI.getStaffReservationList(
                    propertyId, statuses?.joinToString(","), startDate, endDate, amenityIds, page, limit
                )
            ) { it.staffReservationData?.staffReservationList != null }
        }
    }

    fun getReservationListFromLocal() {
        viewModelScope.launch {
            // A new repository is made on each call. Whatever it returns, success or failure,
            // replaces the stored-list value.
            mutableLocalList.value = ResidentReservationListRepositoryImpl().getReservationListFromLocal()
        }
    }
}
