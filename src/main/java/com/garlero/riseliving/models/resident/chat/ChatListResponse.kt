package com.garlero.riseliving.models.resident.chat

import com.garlero.riseliving.models.common.DynamicTranslation
import com.google.gson.annotations.SerializedName

/** A page of the user's chats of one type, with the total number of such chats. */
class ChatListResponse(
    @SerializedName("success")
    var success: Boolean? = null,
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("data")
    var data: ChatListData? = null,
) {
    class ChatListData(
        @SerializedName("count")
        var count: Int? = null,
        @SerializedName("list_data")
        var listData: List<AllResult>? = null,
    ) {
        /**
         * One chat: its members (one-to-one) or name and image (group), its last message (or a
         * message key with the parts to fill in, for messages the app words itself), whether the
         * user has unread messages, and when it last changed.
         */
        class AllResult(
            @SerializedName("id")
            var id: String? = null,
            @SerializedName("chat_type")
            var chatType: Int? = null,
            @SerializedName("chat_users_arr")
            var chatUsersArr: List<ChatUser>? = null,
            @SerializedName("chat_group_name")
            var chatGroupName: String? = null,
            @SerializedName("chat_group_image")
            var chatGroupImage: List<ChatGroupImage>? = null,
            @SerializedName("last_message")
            var lastMessage: String? = null,
            @SerializedName("message_key")
            var messageKey: String? = null,
            @SerializedName("message_dynamic_chars")
            var messageDynamicChars: MutableList<String>? = null,
            @SerializedName("message_dynamic_translation_list")
            var messageDynamicTranslationList: List<DynamicTranslation>? = null,
            @SerializedName("is_unread")
            var isUnread: Boolean? = null,
            @SerializedName("last_updated")
            var lastUpdated: String? = null,
        )
    }
}
