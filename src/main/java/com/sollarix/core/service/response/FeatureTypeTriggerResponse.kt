/*
 * Immutable record linking a routine id to a feature type category, a float value, an operator
 * string and a boolean condition.
 */
package com.sollarix.core.service.response

data class FeatureTypeTriggerResponse(
    val id: Long,
    val routine: Long,
    val featureTypeCategory: String,
    val value: Float,
    val condition: Boolean,
    val operator: String
)
