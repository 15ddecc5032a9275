/*
 * Runs the filter repository's two loads in viewModelScope, so they stop when the ViewModel is
 * cleared. Each result is exposed read-only through its own LiveData. The server list and the
 * stored list arrive separately, so a screen can show the stored one first and replace it later.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.reservations.ListAmenityResponse
import com.garlero.riseliving.models.staff.reservations.staffbookinglist.FilterAmenityItem
import kotlinx.coroutines.launch

/** The amenities the staff reservation filter offers: from the server, and the stored list until it answers. */
open class AmenityFilterViewModel @JvmOverloads constructor(
    context: Application,
    private val repository: IAmenityFilterRepository = AmenityFilterRepositoryImpl(),
) : AndroidViewModel(context) {

    private val mutableAmenityList = MutableLiveData<Result<ListAmenityResponse>>()
    private val mutableLocalList = MutableLiveData<Result<ArrayList<FilterAmenityItem>>>()

    val amenityFilterListLiveData: LiveData<Result<ListAmenityResponse>> get() = mutableAmenityList
    val amenityLocalListLiveData: LiveData<Result<ArrayList<FilterAmenityItem>>> get() = mutableLocalList

    fun getAmenityList(propertyId: String?, keyword: String?) {
        viewModelScope.launch {
            // Loading goes out first, then the repository's result replaces it. Each call repeats
            // that pair.
            mutableAmenityList.value = Result.Loading
            mutableAmenityList.value = repository.getAmenityList(propertyId, keyword)
        }
    }

    fun getAmenityLocalList() {
        viewModelScope.launch {
            // A null from the repository leaves the last stored list as it was, rather than
            // posting null.
            repository.getAmenityListFromLocal()?.let { mutableLocalList.value = it }
        }
    }
}
