package com.garlero.riseliving.ui.resident.automation.blubox.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.ui.resident.automation.blubox.exception.BluboxApiException
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.tordafen.BluIDSDK.BluIDSDK

/** BluboxHelper's state strings for the Blubox card and its door list. */
open class BluboxViewModel : ViewModel() {
    val mutableBluboxState: MutableLiveData<String> = MutableLiveData()
    /** The readers the SDK's device discovery found. */
    val mutableDeviceDiscoveryData: MutableLiveData<ArrayList<BluBoxDeviceInformation>> = MutableLiveData()
    /** The outcome of an unlock: the reader (Success) or a BluboxApiException (Failure). */
    val unlockDeviceEvent: MutableLiveData<Result<BluBoxDeviceInformation>?> = MutableLiveData()
    private val accessLogRepository = AccessLogRepositoryImpl()

    fun observeOnBluboxState(): MutableLiveData<String> = mutableBluboxState

    fun startScanService(context: Context) {
        BluIDSDK.startDeviceDiscovery(context) { devices ->
            mutableDeviceDiscoveryData.postValue(devices.mapTo(ArrayList()) { BluBoxDeviceInformation(it.deviceId, it.name) })
        }
    }

    /** Transfers the mobile credential to the reader, which opens its door. */
    fun unlockBluboxDoor(deviceInformation: BluBoxDeviceInformation) {
        BluIDSDK.transferMobileCredential(deviceInformation.deviceId ?: "") { error ->
            unlockDeviceEvent.postValue(
                if (error == null) Result.Success(deviceInformation)
                else Result.Failure(BluboxApiException(error.message, error, deviceInformation))
            )
        }
    }

    fun saveAccessLog(accessLogRequest: AccessLogRequest) {
        accessLogRepository.saveAccessLog(accessLogRequest)
    }
}
