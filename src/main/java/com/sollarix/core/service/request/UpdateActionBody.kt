/*
 * Holds one Float value as an immutable request body for an update.
 */
package com.sollarix.core.service.request

data class UpdateActionBody(val value: Float)
