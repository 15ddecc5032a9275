package com.garlero.riseliving.ui.common.messages.groupInfo.model

import com.google.gson.annotations.SerializedName

/** The answer about one chat: its details; errorMessage on failure. */
class ChatDetailsResponse(
    @SerializedName("data")
    var chatDetail: ChatDetail? = null,
    @SerializedName("msg")
    var message: String? = null,
) {
    var errorMessage: String? = null
}
