/*
 * Contract for amenity filter data: suspend calls that fetch amenities remotely by id and keyword,
 * or load locally stored filter items.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.reservations.ListAmenityResponse
import com.garlero.riseliving.models.staff.reservations.staffbookinglist.FilterAmenityItem

interface IAmenityFilterRepository {
    suspend fun getAmenityList(id: String?, keyword: String?): Result<ListAmenityResponse>
    /**
     * The local lookup may return null instead of a Result.
     */
    suspend fun getAmenityListFromLocal(): Result<ArrayList<FilterAmenityItem>>?
}
