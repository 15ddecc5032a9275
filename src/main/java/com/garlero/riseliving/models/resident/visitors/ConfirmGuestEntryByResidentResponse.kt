package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.SerializedName

/** Answer to ConfirmGuestEntryByResidentRequest: code 200 when the server took the resident's answer. */
class ConfirmGuestEntryByResidentResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    override fun toString(): String = "ConfirmGuestEntryByResidentResponse(code=$code, msg=$msg)"
}
