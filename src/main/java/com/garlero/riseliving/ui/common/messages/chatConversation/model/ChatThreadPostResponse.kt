package com.garlero.riseliving.ui.common.messages.chatConversation.model

import com.google.gson.annotations.SerializedName

/** The answer to posting a message: the stored message; errorMessage on failure. */
class ChatThreadPostResponse(
    @SerializedName("data")
    var chatResult: ChatResults? = null,
    @SerializedName("msg")
    var message: String? = null,
) {
    var errorMessage: String? = null
    var messagePostUniqueId: String? = null
}
