/*
 * Request body naming one service by its id, sent as service_id.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

class ServiceDetailsRequest {
    @SerializedName("service_id")
    var serviceId: String? = null
}
