/*
 * Looks up a stored device and, if it is an outlet with a settable on/off outlet feature, queues
 * FeatureLightUpdateRunnable on the network executor; otherwise it posts false.
 */
package app.devices.callbacks

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.model.device.DeviceCategory
import com.sollarix.core.model.feature.Feature

class OutletFeatureRunnable(
    private val repository: DeviceRepository,
    private val deviceId: Long,
    private val deviceLightFeatureUpdated: MutableLiveData<Boolean>,
    private val isOn: Boolean,
) : Runnable {
    override fun run() {
        val deviceWithFeatures = repository.deviceDao.getDeviceWithFeatures(deviceId)
        val feature: Feature? = deviceWithFeatures?.features?.firstOrNull {
            // featureTypeSettable must be exactly true; null counts as not settable, and only the
            // first match is used.
            it.featureTypeName == "Outlet" && it.eventTypeName == "OnOff" && it.featureTypeSettable == true
        }
        val category = deviceWithFeatures?.device?.category
        // A missing device, a null category or any other category all end in false.
        if (deviceWithFeatures != null
            && (category == DeviceCategory.OUTLET || category == DeviceCategory.PLUG_IN_OUTLET)
            && feature != null) {
            repository.appExecutors.networkIO().execute(
                FeatureLightUpdateRunnable(repository, feature, isOn, deviceLightFeatureUpdated))
        } else {
            deviceLightFeatureUpdated.postValue(false)
        }
    }
}
