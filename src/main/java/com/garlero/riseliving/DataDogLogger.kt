/*
 * Holds attribute key names and error-type labels for Datadog logging, plus a shared nullable
 * Logger through which sendIssue reports issues at the wtf level.
 */
package com.garlero.riseliving

import com.datadog.android.log.Logger

object DataDogLogger {
    // region Constants
    const val CUSTOM_FILE_NAME: String = "Custom.File.name"
    const val CUSTOM_FILE_FUNCTION_NAME: String = "Custom.File.function"
    const val CUSTOM_FILE_LINENUMBER: String = "Custom.File.line"

    const val CUSTOM_PROPERTY_NAME: String = "Custom.Property.name"
    const val CUSTOM_PROPERTY_ID: String = "Custom.Property.id"

    const val PERMISSION_LOCATION_SERVICE_ENABLE: String = "Custom.Permission.locationServiceEnable"
    const val PERMISSION_LOCATION_PERMISSION: String = "Custom.Permission.locationPermission"
    const val  PERMISSION_BLUETOOTH_STATE: String = "Custom.Permission.bluetoothState"


    // region Error types
    const val ERROR_TYPE_PAYMENT: String = "Payment"
    const val ERROR_TYPE_CONCIERGE_SERVICE_PAYMENT: String = "ConciergeServicePayment"
    const val ERROR_TYPE_RESERVATION_PAYMENT: String = "ReservationPayment"

    // endregion

    // region Variables
    var logger: Logger? = null

    // endregion

    // region Methods
    fun sendIssue(title: String, message: String, errorContext: String) {
        // The errorContext goes under the attribute key "context", and title and message are
        // joined with a comma, so "Payment" and "Declined" log as "Payment, Declined".
        val attributes: MutableMap<String, Any?> = HashMap()
        attributes["context"] = errorContext

        logger?.wtf("$title, $message", attributes = attributes)
    }
    // endregion
}
