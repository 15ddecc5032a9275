/*
 * Wraps a single Float value as an immutable request body with value equality.
 */
package com.sollarix.core.service.request

data class UpdateFeatureValueBody(val value: Float)
