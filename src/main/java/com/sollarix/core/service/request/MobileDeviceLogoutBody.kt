/*
 * Carries two device identifiers, each nullable and null unless given.
 */
package com.sollarix.core.service.request

data class MobileDeviceLogoutBody(
    private val mobileDeviceId: String? = null,
    private val certDeviceId: String? = null
)
