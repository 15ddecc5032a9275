/*
 * Stores the feature carried by an HTTP response and posts whether that worked.
 */
package app.devices.callbacks

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.service.response.FeatureResponse
import retrofit2.Response

class FeatureLightUpdateTask(
    private val response: Response<FeatureResponse>,
    private val deviceLightFeatureUpdated: MutableLiveData<Boolean>,
    private val repository: SollarixRepository
) : Runnable {

    override fun run() {
        var success = false
        val result = response.body()
        // A failed response or a null body skips the update and posts false.
        if (response.isSuccessful && result != null) {
            val previousFeature = repository.featureRepository.getFeature(result.id)
            // The new feature is built from the response and the previously stored feature with
            // the same id.
            val feature = Feature(result, previousFeature)
            repository.featureRepository.updateFeature(feature)

            success = true
        }

        // A result is posted in every case, so observers always get an answer.
        deviceLightFeatureUpdated.postValue(success)
    }
}
