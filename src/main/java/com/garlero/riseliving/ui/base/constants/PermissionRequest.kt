/*
 * Holds two permission request codes: 1001 for location and 1002 for the app.
 */
package com.garlero.riseliving.ui.base.constants

object PermissionRequest {
    const val LOCATION_PERMISSION_REQUEST = 1001
    const val APP_PERMISSION_REQUEST = 1002
}
