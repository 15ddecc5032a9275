/*
 * Carries a required device id, while platform and flavor default to file-private constants, so
 * callers can pass mobileDeviceId alone by name.
 */
package com.sollarix.core.service.request

private const val MOBILE_DEVICE_DEFAULT_FLAVOR_NAME = "SOLLARIX"

private const val MOBILE_DEVICE_DEFAULT_PLATFORM_NAME = "Android"

data class MobileDeviceRegisterBody(
    private val platform: String = MOBILE_DEVICE_DEFAULT_PLATFORM_NAME,
    private val mobileDeviceId: String,
    private val flavor: String = MOBILE_DEVICE_DEFAULT_FLAVOR_NAME
)
