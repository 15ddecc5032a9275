/*
 * Gson body carrying the service id as "service_id".
 */
package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.SerializedName

class ResidentValetDetailsRequest {
    @SerializedName("service_id")
    var serviceId: String? = null
}
