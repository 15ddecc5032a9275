package com.garlero.riseliving.models.staff

import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.user.UsersData

/**
 * The sign-in answer as LoginActivity reads it: the signed-in user, the property, the device's
 * registration (app type, door-access endpoint) and the installation id.
 */
class LoginResponse(
    var userData: UsersData? = null,
    var propertyData: PropertyData? = null,
    var deviceData: DeviceData? = null,
    var uuid: String? = null
) {
    class DeviceData(
        var appType: String? = null,
        var endpointId: String? = null
    )
}
