package app.devices.callbacks

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.service.response.FeatureResponse
import retrofit2.Response

/**
 * Runs on the disk executor after a feature update answered: stores the returned feature (merged
 * with the stored one) and posts true; an unsuccessful answer or an empty body posts false.
 */
class FeatureUpdateResultRunnable(
    private val response: Response<FeatureResponse>,
    private val deviceLightFeatureUpdated: MutableLiveData<Boolean>,
    private val repository: DeviceRepository
) : Runnable {

    override fun run() {
        var success = false
        val result = response.body()
        if (response.isSuccessful && result != null) {
            val previousFeature = repository.featureRepository.getFeature(result.id)
            repository.featureRepository.updateFeature(Feature(result, previousFeature))
            success = true
        }
        deviceLightFeatureUpdated.postValue(success)
    }
}
