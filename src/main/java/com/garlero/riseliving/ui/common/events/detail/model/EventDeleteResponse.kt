package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.SerializedName

/** The answer to deleting an event: the server's message; errorMessage on failure. */
class EventDeleteResponse {
    @SerializedName("message")
    var message: String? = null

    var errorMessage: String? = null
}
