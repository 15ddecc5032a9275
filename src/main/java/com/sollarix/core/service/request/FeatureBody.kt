/*
 * Holds one optional flag that stays null unless given.
 */
package com.sollarix.core.service.request

data class FeatureBody(
    private val isLight: Boolean? = null
)
