/*
 * Gson body of a valet cancel call; requestToCancel defaults to false.
 */
package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.SerializedName

class ResidentCancelValetRequest {
    @SerializedName("request_to_cancel")
    var requestToCancel: Boolean = false
}
