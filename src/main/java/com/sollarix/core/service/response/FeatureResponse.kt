package com.sollarix.core.service.response

/**
 * A device feature as the smart-home server sends it (also the answer to a feature update).
 */
data class FeatureResponse(
    val id: Long,
    val device: Long?,
    val name: String?,
    val featureTypeName: String?,
    val featureTypeCategory: String?,
    val eventTypeName: String?,
    val featureTypeSettable: Boolean?,
    val value: Float?,
    val values: String?
)
