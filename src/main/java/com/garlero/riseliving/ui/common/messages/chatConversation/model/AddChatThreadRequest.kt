package com.garlero.riseliving.ui.common.messages.chatConversation.model

import com.google.gson.annotations.SerializedName

/**
 * A message to post in a chat (serviceId): its text and the paths of its images;
 * messagePostUniqueId ties the answer to the message shown before it was stored.
 */
class AddChatThreadRequest {
    var serviceId: String? = null
    var messagePostUniqueId: String? = null
    var chatImagesList: ArrayList<String> = arrayListOf()
    val chatThreadPostData = ChatThreadPostData()

    class ChatThreadPostData {
        @SerializedName("message")
        var message: String? = null
    }
}
