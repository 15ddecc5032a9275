/*
 * Request codes for activity results and permission prompts. Each value here is distinct, so a
 * result handler can tell the requests apart by code.
 */
package com.garlero.riseliving.ui.common

object ActivityForResultsConstants {
    const val PERMISSION_REQUEST = 1
    const val TAKE_PICTURE_REQUEST = 2
    const val PICK_IMAGE_MULTIPLE = 3
    const val CONTACT_PICKER = 7
    const val LOCATION_PERMISSION_REQUEST = 10
    const val BLUETOOTH_PERMISSION_REQUEST = 11
    const val POST_NOTIFICATION_PERMISSION_REQUEST = 12
    const val MKA_SERVICE_NOTIFICATION_PERMISSION_REQUEST = 14
    const val CALENDAR_PERMISSION_REQUEST = 15
}
