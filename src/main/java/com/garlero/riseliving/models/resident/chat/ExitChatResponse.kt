package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.SerializedName

/** The answer to leaving a chat: the chat left; errorMessage is set when it failed. */
class ExitChatResponse(
    @SerializedName("chat_id")
    var chatId: String? = null,
    @SerializedName("msg")
    var message: String? = null,
) {
    var errorMessage: String? = null
}
