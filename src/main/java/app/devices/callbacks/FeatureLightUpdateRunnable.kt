/*
 * Sends the on/off state of a light feature to the server with a blocking call and hands the
 * response to FeatureUpdateResultRunnable on the disk executor, posting false if the call throws.
 */
package app.devices.callbacks

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.service.request.FeatureBody
import com.sollarix.core.service.response.FeatureResponse
import retrofit2.Response
import timber.log.Timber

class FeatureLightUpdateRunnable(
    private val repository: DeviceRepository,
    private val feature: Feature,
    private val isOn: Boolean,
    private val deviceLightFeatureUpdated: MutableLiveData<Boolean>,
) : Runnable {
    override fun run() {
        val response: Response<FeatureResponse>
        try {
            response = repository.featureService.updateFeature(feature.id, FeatureBody(isOn)).execute()
        } catch (e: Exception) {
            Timber.e(e, "Error update feature light boolean: ")
            deviceLightFeatureUpdated.postValue(false)
            return
        }
        // An HTTP error status does not throw, so such responses also reach this step.
        repository.appExecutors.diskIO().execute(FeatureUpdateResultRunnable(response, deviceLightFeatureUpdated, repository))
    }
}
