package com.garlero.riseliving.ui.staff.workorderAddEmergency.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.UnitListResponse
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditEmergencyWORequest
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditWorkOrderResponse
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites.SuitInfo
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites.SuitListResponse
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import io.realm.Realm
import kotlinx.coroutines.launch

/**
 * The staff user's emergency work order: the request being filled in (property, unit, suite,
 * description), the resident it is for, the units of the property and the unit's suites (office
 * properties), and the call that sends it.
 */
class AddEditEmergencyWorkOrderViewModel @JvmOverloads constructor(
    private val serverAPI: ServerAPI = App.appComponent.serverAPI,
    private val dataManager: DataManager = App.dataManager,
    private val dbHelper: DBHelper = DBHelper(Realm.getDefaultInstance()),
) : ViewModel() {

    val addEditEmergencyWORequest = AddEditEmergencyWORequest()
    var residentId: String? = null
    var isEdit = false
    var officeType = false
    val isBuildingEngineEnabled: Boolean? get() = dbHelper.isBuildingEngineEnabled()

    val suitesList = ArrayList<SuitInfo>()
    val suiteNameList = ArrayList<String>()
    val suiteIdList = ArrayList<String>()
    var selectedSuiteName = ""

    val unitNameList = ArrayList<String>()
    val unitIdList = ArrayList<String>()

    private val mutableUnitList = MutableLiveData<Result<UnitListResponse>>()
    val unitListEvent: LiveData<Result<UnitListResponse>> get() = mutableUnitList

    private val mutableSuitesList = MutableLiveData<Result<SuitListResponse>>()
    val suitesListLiveData: LiveData<Result<SuitListResponse>> get() = mutableSuitesList

    private val mutableWorkOrderData = MutableLiveData<Result<AddEditWorkOrderResponse>>()
    val workOrderDataLiveData: LiveData<Result<AddEditWorkOrderResponse>> get() = mutableWorkOrderData

    /** The units of the request's property, from the server. */
    fun getUnitList() {
        val propertyId = addEditEmergencyWORequest.propertyId ?: return
        viewModelScope.launch {
            mutableUnitList.value = Result.Loading
            mutableUnitList.value = awaitReservationCall(serverAPI.getUnitList(mapOf("per_page" to 1000), listOf(propertyId))) {
                it.unitListData?.result != null
            }
        }
    }

    /** The stored units are loaded from the server when none are stored yet (EVENT_UNIT_LIST_LOADED follows). */
    fun verifyAndUpdateUnitList() {
        if (!dbHelper.isDataExist(UnitModel())) {
            App.baseServerDataHelper.getUnitList(App.instance, dataManager, dbHelper)
        }
    }

    /** The suites of the request's unit whose names hold search. */
    fun getSuites(search: String) {
        viewModelScope.launch {
            mutableSuitesList.value = Result.Loading
            mutableSuitesList.value = awaitReservationCall(serverAPI.getSuites(addEditEmergencyWORequest.unitsId, search))
        }
    }

    /** Sends the emergency work order for the resident. */
    fun addEditEmergencyWorkOrder(workOrderId: String?) {
        addEditEmergencyWORequest.residentId = residentId
        viewModelScope.launch {
            mutableWorkOrderData.value = Result.Loading
            mutableWorkOrderData.value =
                awaitReservationCall(serverAPI.addEmergencyWorkOrder(addEditEmergencyWORequest)) { it.workOrderItemData != null }
        }
    }
}
