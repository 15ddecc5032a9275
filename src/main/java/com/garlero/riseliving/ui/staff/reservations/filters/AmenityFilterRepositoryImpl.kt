package com.garlero.riseliving.ui.staff.reservations.filters

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.reservations.ListAmenityResponse
import com.garlero.riseliving.models.staff.reservations.staffbookinglist.FilterAmenityItem
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import io.realm.Realm

/** The amenities of the staff reservation filter: the property's list from the server, and the stored one. */
class AmenityFilterRepositoryImpl(
    private val serverResidentAPI: ServerResidentAPI = App.serverResidentAPI,
) : IAmenityFilterRepository {

    /** The whole list in one page (the filter screen loads no further pages). */
    override suspend fun getAmenityList(id: String?, keyword: String?): Result<ListAmenityResponse> =
        awaitReservationCall(serverResidentAPI.getAmenityList(id, 1, Int.MAX_VALUE, keyword?.ifEmpty { null }, null)) {
            it.amenityListData?.amenityList != null
        }

    override suspend fun getAmenityListFromLocal(): Result<ArrayList<FilterAmenityItem>>? =
        try {
            Realm.getDefaultInstance().use { realm ->
                Result.Success(ArrayList(realm.copyFromRealm(realm.where(FilterAmenityItem::class.java).findAll())))
            }
        } catch (e: Exception) {
            Result.Failure(e)
        }
}
