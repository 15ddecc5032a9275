/*
 * Fetches amenity pages from the server and keeps a copy of some of them in Realm so the screen
 * can read them offline. The three public fetches all go through load and differ only in search
 * text, category id and whether to save: the plain and category lists save, and searches never do.
 * Stored rows are grouped by amenityCategoryId, so getAmenityLocalList(null) returns what the
 * plain list's last first page saved, and a category id returns what that category's first page
 * saved. Each Realm access opens its own instance and closes it with use.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.ListAmenityResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import io.realm.Realm

/**
 * The amenity list from the server (api/amenities) and from the store. A first page from the
 * server replaces the stored amenities of its category (or those without one), so the stored list
 * shows the latest amenities when the app is offline.
 */
class AmenitiesListRepositoryImpl(
    private val serverResidentAPI: ServerResidentAPI = App.serverResidentAPI,
) : IAmenitiesListRepository {

    override suspend fun getAmenityList(propertyId: String?, page: Int, limit: Int): Result<ListAmenityResponse> =
        load(propertyId, page, limit, null, null, save = true)

    override suspend fun searchAmenityList(page: Int, limit: Int, propertyId: String?, search: String?): Result<ListAmenityResponse> =
        load(propertyId, page, limit, search, null, save = false)

    override suspend fun getCategoryAmenityList(page: Int, limit: Int, propertyId: String?, amenityCategoryId: String?): Result<ListAmenityResponse> =
        load(propertyId, page, limit, null, amenityCategoryId, save = true)

    private suspend fun load(
        propertyId: String?, page: Int, limit: Int, search: String?, amenityCategoryId: String?, save: Boolean
    ): Result<ListAmenityResponse> {
        // The lambda gets the response and is true only when it carries an amenity list.
        val result = awaitReservationCall(serverResidentAPI.getAmenityList(propertyId, page, limit, search, amenityCategoryId)) {
            it.amenityListData?.amenityList != null
        }
        // Only a successful first page is written, so the store holds at most the first page of
        // each list and later pages leave it unchanged.
        if (save && page == 1 && result is Result.Success) {
            // A missing list becomes an empty one, so the delete below still runs and the category
            // is left with no stored amenities.
            val amenities = result.data.amenityListData?.amenityList.orEmpty()
            // As DBHelper.updateCategoryAmenitiesDBAsync does, but at once: the realm is closed after.
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    // Deleting before copying removes amenities the server no longer sends, which
                    // copyToRealmOrUpdate alone would keep. For example, stored A and B, then a
                    // new first page of B and C, leaves B and C.
                    it.where(AvailableReservationsItem::class.java).equalTo("amenityCategoryId", amenityCategoryId)
                        .findAll().deleteAllFromRealm()
                    it.copyToRealmOrUpdate(amenities)
                }
            }
        }
        // The server's result is returned as it came, whether or not it was stored.
        return result
    }

    override suspend fun getAmenityLocalList(amenityCategoryId: String?): Result<ArrayList<AvailableReservationsItem>> =
        try {
            Realm.getDefaultInstance().use { realm ->
                val stored = realm.where(AvailableReservationsItem::class.java)
                    .equalTo("amenityCategoryId", amenityCategoryId)
                    .findAll()
                // copyFromRealm detaches the items, so they stay readable after use closes the
                // realm at the end of the block.
                Result.Success(ArrayList(realm.copyFromRealm(stored)))
            }
        } catch (e: Exception) {
            // A Realm error becomes a Failure instead of reaching the caller as an exception.
            Result.Failure(e)
        }
}
