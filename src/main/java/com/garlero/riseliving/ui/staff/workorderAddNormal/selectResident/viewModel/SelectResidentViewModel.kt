/*
 * Loads one property's or unit's resident list through the repository and publishes it as LiveData
 * of Result. getResidentList runs in viewModelScope, so the work is cancelled when the ViewModel
 * is cleared. Observers first get Loading and then the repository's result.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.repository.ISelectResidentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class SelectResidentViewModel @Inject constructor(val  repo :ISelectResidentRepository) : ViewModel(){

    var mutableResidentList  = MutableLiveData<Result<AllUserContactsResponse>>()
    /**
     * Read-only view of mutableResidentList, for observers.
     */
    val residentListEvent  : LiveData<Result<AllUserContactsResponse>> get() =  mutableResidentList

    fun getResidentList(propertyId : String? , unitId : String?) {
        viewModelScope.launch {
            try {
                mutableResidentList.value = Result.Loading
                mutableResidentList.value = repo.getResidentList(propertyId, unitId)
            } catch (e: Exception) {
                // An exception from the repository call is passed to postFailure, and no result
                // value is set.
                mutableResidentList.postFailure(e)
            }
        }

    }

}
