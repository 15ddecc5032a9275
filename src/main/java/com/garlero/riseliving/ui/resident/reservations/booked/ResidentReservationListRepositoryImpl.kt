/*
 * Each server method hands its call to awaitReservationCall together with a check on the parsed
 * body, naming the field that must be non-null. The local method reads Realm directly. The API and
 * DataManager are constructor defaults and can be replaced.
 */
package com.garlero.riseliving.ui.resident.reservations.booked

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse
import com.garlero.riseliving.models.resident.reservations.AmenityDetailResponse
import com.garlero.riseliving.models.staff.reservations.staffbookinglist.StaffReservationListResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import com.garlero.riseliving.ui.util.data.DataManager
import io.realm.Realm

/** The resident's bookings and amenity details from the server, and the bookings stored for offline display. */
class ResidentReservationListRepositoryImpl(
    private val serverResidentAPI: ServerResidentAPI = App.serverResidentAPI,
    private val dataManager: DataManager = App.dataManager,
) : IResidentReservationListRepository {

    /**
     * Every filter goes to the server unchanged; the body check needs staffReservationData's list
     * to be non-null.
     */
    override suspend fun getResidentReservationList(
        amenityIds: ArrayList<String>?,
        unitIds: ArrayList<String>?,
        startDate: String?,
        endDate: String?,
        status: String?,
        sortBy: String?,
        categoryIds: ArrayList<String>?,
        page: Int?,
        limit: Int?,
        keyword: String?,
        isHidden: Boolean?,
        sortOrder: String?
    ): Result<StaffReservationListResponse> = awaitReservationCall(
        serverResidentAPI.getResidentReservationList(
            amenityIds, unitIds, startDate, endDate, status, sortBy, categoryIds, page, limit, keyword, isHidden, sortOrder
        )
    ) { it.staffReservationData?.staffReservationList != null }

    /**
     * The body check needs availableReservationsItem to be present.
     */
    override suspend fun getAmenityDetails(amenityId: String): Result<AmenityDetailResponse> =
        awaitReservationCall(serverResidentAPI.getAmenityDetails(amenityId)) { it.availableReservationsItem != null }

    /**
     * The user, unit and property ids are read from dataManager on each call, not once at
     * construction.
     */
    override suspend fun getLedgerBalance(): Result<LedgerBalanceResponse> =
        awaitReservationCall(
            serverResidentAPI.getReservationLedgerBalance(dataManager.userId, dataManager.unitsId, dataManager.propertyId)
        ) { it.data != null }

    override suspend fun getReservationListFromLocal(): Result<ArrayList<BookedReservationData>> =
        try {
            // use closes the Realm instance after the block, even on exception. copyFromRealm
            // detaches the bookings, so they stay readable once it is closed.
            Realm.getDefaultInstance().use { realm ->
                Result.Success(ArrayList(realm.copyFromRealm(realm.where(BookedReservationData::class.java).findAll())))
            }
        } catch (e: Exception) {
            // Any exception from opening or querying Realm becomes a Failure instead of
            // propagating.
            Result.Failure(e)
        }
}
