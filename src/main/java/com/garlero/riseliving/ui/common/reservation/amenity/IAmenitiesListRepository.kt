package com.garlero.riseliving.ui.common.reservation.amenity

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.ListAmenityResponse

/** The amenities a resident can book: from the server a page at a time, or the stored ones. */
interface IAmenitiesListRepository {
    suspend fun getAmenityList(propertyId: String?, page: Int, limit: Int): Result<ListAmenityResponse>

    suspend fun searchAmenityList(page: Int, limit: Int, propertyId: String?, search: String?): Result<ListAmenityResponse>

    suspend fun getCategoryAmenityList(page: Int, limit: Int, propertyId: String?, amenityCategoryId: String?): Result<ListAmenityResponse>

    /** The stored amenities (of a category, or those without one when amenityCategoryId is null). */
    suspend fun getAmenityLocalList(amenityCategoryId: String?): Result<ArrayList<AvailableReservationsItem>>
}
