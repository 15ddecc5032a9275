/*
 * Stores each fetched device, then reads the requested ids back from the device table with their
 * features and posts them as a success.
 */
package app.devices.callbacks

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.service.response.DeviceResponse

class DeviceListRunnable(
    private val deviceResponseList: List<DeviceResponse>,
    private val repository: DeviceRepository,
    private val deviceIdList: List<Long>,
    private val deviceListSubscription: MutableLiveData<Resource<List<DeviceWithFeatures>>>,
) : Runnable {
    override fun run() {
        for (response in deviceResponseList) {
            repository.storeDevice(response)
        }
        // Reading only after every store means the posted list reflects this batch; postValue lets
        // this run off the main thread.
        val devices: List<DeviceWithFeatures> = repository.deviceDao.getDevicesWithFeatures(deviceIdList)
        deviceListSubscription.postValue(Resource.success(devices))
    }
}
