package com.garlero.riseliving.ui.common.messages.chatConversation.model

import com.google.gson.annotations.SerializedName

/** A page of a chat's messages, newest first, with the chat's message count; errorMessage on failure. */
class ChatThreadResponse(
    @SerializedName("data")
    var threadData: ThreadData? = null,
    @SerializedName("msg")
    var message: String? = null,
) {
    var errorMessage: String? = null

    class ThreadData(
        @SerializedName("count")
        var count: Int? = null,
        @SerializedName("results")
        var results: List<ChatResults>? = null,
    )
}
