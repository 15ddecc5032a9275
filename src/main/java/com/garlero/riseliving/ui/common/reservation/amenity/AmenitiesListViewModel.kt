/*
 * Holds the amenity screens' four results, each behind its own LiveData and filled by one
 * repository call run in viewModelScope. The plain, search and category loads post Loading first
 * and then the repository's Result, while the stored list posts only its result. Repeated plain or
 * category loads are not cancelled, so when two overlap, whichever finishes last sets the value.
 * Searches keep their Job, so a newer query or cancelSearchRequests stops the pending one before
 * it can overwrite a newer result.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.ListAmenityResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The amenity list screen's state: the pages of all amenities, of one category and of a search,
 * and the stored amenities shown until the server answers. A new search cancels the one running.
 */
open class AmenitiesListViewModel @JvmOverloads constructor(
    context: Application,
    private val repo: IAmenitiesListRepository = AmenitiesListRepositoryImpl(),
) : AndroidViewModel(context) {

    private val mutableAmenityList = MutableLiveData<Result<ListAmenityResponse>>()
    private val mutableAmenitySearchList = MutableLiveData<Result<ListAmenityResponse>>()
    private val mutableAmenityCategoryList = MutableLiveData<Result<ListAmenityResponse>>()
    private val mutableAmenityLocalList = MutableLiveData<Result<ArrayList<AvailableReservationsItem>>>()
    /**
     * Only the search's job is kept, and the other loads always run to the end.
     */
    private var searchJob: Job? = null

    /**
     * These are read-only views of the fields above, so only this class posts values and screens
     * only observe.
     */
    val amenityListLiveData: LiveData<Result<ListAmenityResponse>> get() = mutableAmenityList
    val amenitySearchListLiveData: LiveData<Result<ListAmenityResponse>> get() = mutableAmenitySearchList
    val amenityCategoryListLiveData: LiveData<Result<ListAmenityResponse>> get() = mutableAmenityCategoryList
    val amenityLocalListLiveData: LiveData<Result<ArrayList<AvailableReservationsItem>>> get() = mutableAmenityLocalList

    fun getAmenityList(propertyId: String?, page: Int, limit: Int) {
        viewModelScope.launch {
            mutableAmenityList.value = Result.Loading
            mutableAmenityList.value = repo.getAmenityList(propertyId, page, limit)
        }
    }

    fun searchAmenityList(page: Int, limit: Int, propertyId: String?, search: String?) {
        // Cancelling first means a slow older query's result is never posted. If "a" and then "ab"
        // are typed quickly, the "a" job is cancelled while it waits, and only the "ab" result
        // arrives.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            mutableAmenitySearchList.value = Result.Loading
            // If the job is cancelled while it waits here, this line never runs, and Loading stays
            // as the last value posted.
            mutableAmenitySearchList.value = repo.searchAmenityList(page, limit, propertyId, search)
        }
    }

    fun getCategoryAmenityList(page: Int, limit: Int, propertyId: String?, amenityCategoryId: String?) {
        viewModelScope.launch {
            mutableAmenityCategoryList.value = Result.Loading
            mutableAmenityCategoryList.value = repo.getCategoryAmenityList(page, limit, propertyId, amenityCategoryId)
        }
    }

    /**
     * No Loading is posted here, so observers get only the stored list, or the Failure that a
     * Realm error produces.
     */
    fun getAmenityLocalList(amenityCategoryId: String?) {
        viewModelScope.launch {
            mutableAmenityLocalList.value = repo.getAmenityLocalList(amenityCategoryId)
        }
    }

    /** Stops the search running, if any (the search text was cleared). */
    fun cancelSearchRequests() {
        // A search cancelled while it waits leaves Loading as the last value of
        // amenitySearchListLiveData.
        searchJob?.cancel()
        searchJob = null
    }
}
