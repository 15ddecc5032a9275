/*
 * Declares the suspend data operations behind the resident's booked-reservations screen, each
 * wrapped in a Result. They cover a filtered and paged reservation query, amenity details by id,
 * the ledger balance, and a reservation list read from local storage.
 */
package com.garlero.riseliving.ui.resident.reservations.booked

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse
import com.garlero.riseliving.models.resident.reservations.AmenityDetailResponse
import com.garlero.riseliving.models.staff.reservations.staffbookinglist.StaffReservationListResponse

interface IResidentReservationListRepository {
    /**
     * Every filter except keyword has a null default, so callers must pass keyword explicitly,
     * even if only as null. The call returns the staff list response type.
     */
    suspend fun getResidentReservationList(
      amenityIds: ArrayList<String>? = null,
        unitIds: ArrayList<String>? = null,
        startDate: String? = null,
        endDate: String? = null,
        status:String? = null,
        sortBy: String? = null,
        categoryIds: ArrayList<String>? = null,
        page: Int? = null,
        limit: Int? = null,
        keyword: String?,
        isHidden: Boolean? = null,
        sortOrder: String? = null
    ) : Result<StaffReservationListResponse>
    suspend fun getAmenityDetails(amenityId: String) : Result<AmenityDetailResponse>


    suspend fun getLedgerBalance() : Result<LedgerBalanceResponse>

    suspend fun getReservationListFromLocal() : Result<ArrayList<BookedReservationData>>
}
