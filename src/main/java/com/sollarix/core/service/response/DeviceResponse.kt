package com.sollarix.core.service.response

/**
 * A device of a room with its features. category is the server's category string
 * (see DeviceCategory.deviceCategoryString).
 */
data class DeviceResponse(
    val id: Long,
    val room: Long?,
    val name: String?,
    val active: Boolean,
    val icon: String?,
    val category: String?,
    val movable: Boolean,
    val triggerTags: List<String>,
    val thirdPartyUrl: String?,
    val features: List<FeatureResponse>?
)
