/*
 * Passes the valet screens' requests straight to one ValetRepository; only getValetDetail reshapes
 * its argument, into a ResidentValetDetailsRequest. @JvmOverloads adds a no-argument constructor,
 * which the default factory behind by viewModels() needs. That constructor builds the repository
 * from App's API and data manager and a new AddValetRequest.
 */
package com.garlero.riseliving.ui.resident.valet.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.resident.valet.AddValetRequest
import com.garlero.riseliving.models.resident.valet.AddValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.ui.resident.valet.model.Assignments
import com.garlero.riseliving.ui.resident.valet.model.ValetAssignmentsCategoryResponse
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import com.garlero.riseliving.ui.resident.valet.repository.ValetRepository

/** The resident's valet screens' calls: each returns the LiveData of [ValetRepository] that receives its one answer. */
class ValetViewModel @JvmOverloads constructor(
    private val valetRepository: ValetRepository =
        ValetRepository(App.serverResidentAPI, App.dataManager, AddValetRequest()),
) : ViewModel() {

    /**
     * message is passed on as given; ValetFragment sends null, and assignments is null when no car
     * was chosen.
     */
    fun addValetRequest(minutes: Int, message: String?, assignments: Assignments?): MutableLiveData<AddValetResponse> =
        valetRepository.addValetRequest(minutes, message, assignments)

    /**
     * Every call asks the repository again; ValetFragment calls this on first load and after each
     * change.
     */
    fun getValetRequestList(): MutableLiveData<ValetListResponse> = valetRepository.getValetRequestList()

    fun getValetAssignmentCategories(): MutableLiveData<ValetAssignmentsCategoryResponse> =
        valetRepository.getValetAssignmentCategories()

    /**
     * A null serviceId, as when the details screen has no service_id argument, is passed on
     * unchanged.
     */
    fun cancelValetRequest(serviceId: String?): MutableLiveData<ResidentCancelValetResponse> =
        valetRepository.cancelValetRequest(serviceId)

    /**
     * serviceId, null included, is set on a new ResidentValetDetailsRequest, and that request is
     * what the repository receives.
     */
    fun getValetDetail(serviceId: String?): MutableLiveData<ResidentValetDetailsResponse> =
        valetRepository.getValetDetail(ResidentValetDetailsRequest().apply { this.serviceId = serviceId })
}
