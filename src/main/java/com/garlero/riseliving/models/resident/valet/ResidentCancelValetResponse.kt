/*
 * Gson answer to a valet cancel call.
 */
package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.SerializedName

class ResidentCancelValetResponse {
    @SerializedName("msg")
    var message: String? = null

    /**
     * Unannotated, so Gson maps it by its field name.
     */
    var errorMessage: String? = null
}
