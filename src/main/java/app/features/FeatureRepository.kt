package app.features

import app.devices.callbacks.DeviceDao
import com.sollarix.core.model.feature.Feature

/**
 * Stored device features (read and replaced after a feature update answered).
 */
class FeatureRepository(private val deviceDao: DeviceDao) {

    fun getFeature(featureId: Long): Feature? = deviceDao.getFeature(featureId)

    fun updateFeature(feature: Feature) = deviceDao.updateFeature(feature)
}
