package com.garlero.riseliving.ui.common.messages.addChat.model

import com.google.gson.annotations.SerializedName

/** The answer to starting a chat: the chat (new, or the one-to-one chat that already existed); errorMessage on failure. */
class AddChatResponse(
    @SerializedName("data")
    var chatData: ChatData? = null,
    @SerializedName("msg")
    var message: String? = null,
) {
    var errorMessage: String? = null

    class ChatData(
        @SerializedName("chat_id")
        var chatId: String? = null,
        @SerializedName("chat_type")
        var chatType: Int? = null,
    )
}
