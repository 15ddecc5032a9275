/*
 * Gson maps each message of a chat into this class: ChatThreadResponse.ThreadData.results holds a
 * page of them and ChatThreadPostResponse.chatResult holds the one just posted. Every property is
 * nullable and defaults to null, so a key missing from the server's JSON leaves that property
 * null.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.model

import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.models.resident.chat.ChatUser
import com.google.gson.annotations.SerializedName

/** One message of a chat: its author, text (or message key with parts), images and time. */
class ChatResults(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("users_id")
    var usersId: String? = null,
    @SerializedName("author")
    var author: ChatUser? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("message_key")
    var messageKey: String? = null,
    @SerializedName("message_dynamic_chars")
    var messageDynamicChars: MutableList<String>? = null,
    @SerializedName("message_dynamic_translation_list")
    var messageDynamicTranslationList: List<DynamicTranslation>? = null,
    @SerializedName("images")
    var images: List<ChatImage>? = null,
    @SerializedName("created")
    var created: String? = null,
) {
    /**
     * One stored photo of a message, with its id and the URL it is served from.
     */
    class ChatImage(
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("url")
        var url: String? = null,
    )
}
