/*
 * Runs one of three unrelated jobs chosen by classId, each reading its inputs from the three
 * captured values. Id 0 filters and orders devices by an assortment and posts them to the
 * repository's result live data. Id 1 turns a routine API response into a success flag, saving the
 * routine and its active state on success. Any other id finishes a BLE cache refresh: it completes
 * the init request, fails any awaiting request, clears the queues and, while still connected,
 * discovers services again. Results are published with postValue, so the runnable can run off the
 * main thread.
 */
package app.devices.callbacks

import android.bluetooth.BluetoothDevice
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.api.ApiErrorResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse
import app.routines.RoutineRepository
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.service.response.RoutineResponse
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.Request

class DispatchRunnable
/**
 * lambda callback classes
 */
constructor(
    private val first: Any?,
    private val second: Any?,
    private val classId: Int,
    private val third: Any?
) : Runnable {

    override fun run() {
        when (classId) {
            // This repeats the success path of AssortmentCallbacks.apply, with the assortment in
            // first, the rooms in second and the repository in third.
            0 -> {

            val repository = third as SollarixRepository
            val assortment = first as Assortment?
            val roomDevices = second as List<RoomWithDevices>
            if (assortment != null) {
                // Flatten the room/device structure to a list
                val devices = arrayListOf<DeviceWithFeatures>()
                roomDevices.forEach {
                    devices.addAll(it.devices)
                }

                // use the ID order to sort the list. Create an ID to index mapping with
                // which to sort
                val idToIdx = assortment.sortedIds.withIndex().associate { (i, id) -> id to i }

                // remove devices not in the assortment and sort by the index from the sorted ID's list
                val devicesInAssortment = devices.filter { it.device.id.toString() in idToIdx }
                    .sortedWith(compareBy(nullsLast()) { device: DeviceWithFeatures ->
                        idToIdx[device.device.id.toString()]
                    })

                // For example, sortedIds ["2","9"] with devices 9, 4 and 2 post the list 2, 9;
                // device 4 is dropped.
                repository.resultLiveData.postValue(
                    Resource.ofSuccess(devicesInAssortment)
                )
            } else {
                // A null assortment posts an empty success list.
                repository.resultLiveData.postValue(
                    Resource.ofSuccess(listOf())
                )
            }
        }
            1 -> {
            val result = first as ApiResponse<RoutineResponse>
            val routineUpdateSuccessfulLiveData = second as MutableLiveData<Resource<Boolean>>
            val repository = third as RoutineRepository
            // Response types other than error or success return early, so nothing is posted for
            // them.
            val routinesResource = when (result) {
                is ApiErrorResponse -> {
                    // The error resource carries false as its data, with the response's message
                    // and error code.
                    Resource.ofError(result.message, false, result.errorCode)
                }
                is ApiSuccessResponse -> {
                    val response = result.body
                    // The routine is saved first, and then the feature repository records its id
                    // and active flag.
                    repository.saveRoutine(response)
                    repository.featureRepository.updateRoutineActive(response.id, response.active)
                    Resource.ofSuccess(true)
                }
                else -> return
            }
            // Posts either the error resource or success with true.
            routineUpdateSuccessfulLiveData.postValue(routinesResource)
        }
            else -> {
            val bmHandler = first as BleManagerHandler
            val initRequest = second as Request
            val device = third as BluetoothDevice
            // The message is logged only when INFO meets the manager's minimum log priority; the
            // later log calls use the same check.
            if (Log.INFO >= bmHandler.manager.minLogPriority) {
                bmHandler.manager.log(Log.INFO, "Cache refreshed")
            }
            // The init request is completed for the device before the handler's request state is
            // cleared.
            initRequest.notifySuccess(device)
            bmHandler.request = null
            // A pending awaiting request is failed with status -3 and then cleared, so it is
            // reported only once.
            if (bmHandler.awaitingRequest != null) {
                bmHandler.awaitingRequest?.notifyFail(
                    device,
                    -3
                )
                bmHandler.awaitingRequest = null
            }
            // Drops all queued tasks and the init queue, so none of them run after the refresh.
            bmHandler.taskQueue.clear()
            bmHandler.initQueue = null

            // If we still have connection, continue initializing
            val gatt = bmHandler.bluetoothGatt
            // With no connection or no gatt, the handler's state is left cleared and nothing more
            // happens.
            if (bmHandler.connected && gatt != null) {
                // The invalidated and disconnected callbacks fire before the discovery flags are
                // reset.
                bmHandler.onServicesInvalidated()
                bmHandler.onDeviceDisconnected()

                // Services were invalidated, we have to discover them again
                bmHandler.serviceDiscoveryRequested = true
                // Marks a discovery as requested and not yet done before discoverServices is
                // issued.
                bmHandler.servicesDiscovered = false
                if (Log.VERBOSE >= bmHandler.manager.minLogPriority) {
                    bmHandler.manager.log(Log.VERBOSE, "Discovering Services...")
                }
                if (Log.DEBUG >= bmHandler.manager.minLogPriority) {
                    bmHandler.manager.log(Log.DEBUG, "gatt.discoverServices()")
                }
                // discoverServices is asynchronous, and its result arrives through the gatt
                // callback.
                gatt.discoverServices()
            }
        }
        }
    }
}
