package app.devices.callbacks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.api.ApiEmptyResponse
import app.api.ApiErrorResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse
import app.executors.AppExecutors
import app.features.FeatureRepository
import app.observers.NetworkBoundResource
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.accessoption.BuildingAccessOption
import com.sollarix.core.model.device.Device
import com.sollarix.core.model.device.DeviceCategory
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.model.room.Room
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.service.DeviceService
import com.sollarix.core.service.FeatureService
import com.sollarix.core.service.response.DeviceResponse
import com.sollarix.core.service.response.RoomResponse

/**
 * The unit's rooms and devices (stored locally, refreshed from the server), switching a device on
 * or off, and the building's access options (doors the resident may open).
 */
class DeviceRepository(
    val appExecutors: AppExecutors,
    val deviceService: DeviceService,
    val featureService: FeatureService,
    val deviceDao: DeviceDao = DeviceDao(),
    val featureRepository: FeatureRepository = FeatureRepository(deviceDao)
) {

    /** Stores a device answer with its features. */
    fun storeDevice(response: DeviceResponse) {
        deviceDao.insertDevice(Device(response), response.features.orEmpty().map { Feature(it) })
    }

    /** The unit's rooms, each with its devices: the stored ones first (LOADING), then the server's. */
    fun getRoomsWithDevices(unitId: Long): LiveData<Resource<List<RoomWithDevices>>> {
        val repository = this
        return object : NetworkBoundResource<List<RoomWithDevices>, List<RoomResponse>>(appExecutors) {
            override fun saveCallResult(item: List<RoomResponse>) {
                repository.deviceDao.replaceRooms(unitId, item.map { Room(it) })
                item.forEach { room -> room.devices.orEmpty().forEach { repository.storeDevice(it) } }
            }

            override fun shouldFetch(data: List<RoomWithDevices>?) = true

            override fun loadFromDb(): LiveData<List<RoomWithDevices>> = repository.deviceDao.getRoomsWithDevices(unitId)

            override fun createCall(): LiveData<ApiResponse<List<RoomResponse>>> = repository.deviceService.fetchRooms(unitId)
        }.asLiveData()
    }

    /** The same for the unit id a LiveData gives (e.g. ResidencyRepository.getUnitId()). */
    fun getRoomsWithDevices(unitId: LiveData<Resource<Long>>): LiveData<Resource<List<RoomWithDevices>>> =
        unitId.switchMap { resource ->
            val id = resource.data
            when {
                resource.status == Status.SUCCESS && id != null -> getRoomsWithDevices(id)
                resource.status == Status.ERROR -> MutableLiveData(Resource.ofError(resource.message, emptyList(),
                    resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE))
                else -> MutableLiveData(Resource.ofLoading(null))
            }
        }

    /**
     * Fetches the devices of deviceIds from the server, stores them and emits the stored devices
     * (in deviceIds' order). A failed fetch emits ERROR with the devices stored so far.
     */
    fun getDevices(deviceIds: List<Long>): LiveData<Resource<List<DeviceWithFeatures>>> {
        val deviceListSubscription = MediatorLiveData<Resource<List<DeviceWithFeatures>>>()
        deviceListSubscription.value = Resource.ofLoading(null)
        val responses = ArrayList<DeviceResponse>()
        var answered = 0
        var failed = false
        if (deviceIds.isEmpty()) {
            deviceListSubscription.value = Resource.ofSuccess(emptyList())
        }
        deviceIds.forEach { deviceId ->
            val call = deviceService.fetchDevice(deviceId)
            deviceListSubscription.addSource(call) { response ->
                deviceListSubscription.removeSource(call)
                answered++
                when (response) {
                    is ApiSuccessResponse -> responses.add(response.body)
                    is ApiErrorResponse -> if (!failed) {
                        failed = true
                        deviceListSubscription.value = Resource.ofError(response.errorMessage,
                            deviceDao.getDevicesWithFeatures(deviceIds), response.errorCode)
                    }
                    else -> Unit
                }
                if (answered == deviceIds.size && !failed) {
                    appExecutors.diskIO().execute(DeviceListRunnable(responses, this, deviceIds, deviceListSubscription))
                }
            }
        }
        return deviceListSubscription
    }

    /**
     * Switches the device on or off: an outlet through its outlet feature, any other device
     * through its on/off light or outlet feature. Emits true once the server accepted the change
     * (the stored feature then holds the new value), false otherwise.
     */
    fun switchDevice(deviceId: Long, isOn: Boolean): LiveData<Boolean> {
        val deviceFeatureUpdated = MutableLiveData<Boolean>()
        appExecutors.diskIO().execute {
            val deviceWithFeatures = deviceDao.getDeviceWithFeatures(deviceId)
            val category = deviceWithFeatures?.device?.category
            if (category == DeviceCategory.OUTLET || category == DeviceCategory.PLUG_IN_OUTLET) {
                OutletFeatureRunnable(this, deviceId, deviceFeatureUpdated, isOn).run()
            } else {
                val feature = deviceWithFeatures?.findOnOffLightOutletFeature()
                if (feature == null) {
                    deviceFeatureUpdated.postValue(false)
                } else {
                    appExecutors.networkIO().execute(FeatureLightUpdateRunnable(this, feature, isOn, deviceFeatureUpdated))
                }
            }
        }
        return deviceFeatureUpdated
    }

    /** The building's access options (doors of the smart-home access). */
    fun getAccessOptions(buildingId: Long): LiveData<Resource<List<BuildingAccessOption>>> {
        val result = MediatorLiveData<Resource<List<BuildingAccessOption>>>()
        result.value = Resource.ofLoading(null)
        val call = deviceService.fetchAccessOptions(buildingId)
        result.addSource(call) { response ->
            result.removeSource(call)
            result.value = when (response) {
                is ApiSuccessResponse -> Resource.ofSuccess(response.body.map { BuildingAccessOption(it) })
                is ApiEmptyResponse -> Resource.ofSuccess(emptyList())
                is ApiErrorResponse -> Resource.ofError(response.errorMessage, emptyList(), response.errorCode)
                null -> Resource.ofError(null, emptyList(), SollarixErrorCode.UNKNOWN_ERROR_CODE)
            }
        }
        return result
    }

    /** Opens the door of the access option: success(true) once the server unlocked it. */
    fun openDoor(accessOptionId: Long): LiveData<Resource<Boolean>> {
        val result = MediatorLiveData<Resource<Boolean>>()
        result.value = Resource.ofLoading(null)
        val call = deviceService.unlockAccessOption(accessOptionId)
        result.addSource(call) { response ->
            result.removeSource(call)
            result.value = when (response) {
                is ApiErrorResponse -> Resource.ofError(response.errorMessage, false, response.errorCode)
                null -> Resource.ofError(null, false, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                else -> Resource.ofSuccess(true)
            }
        }
        return result
    }
}
