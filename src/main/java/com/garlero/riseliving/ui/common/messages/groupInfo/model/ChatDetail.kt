package com.garlero.riseliving.ui.common.messages.groupInfo.model

import com.garlero.riseliving.models.resident.chat.ChatGroupImage
import com.garlero.riseliving.models.resident.chat.ChatUser
import com.google.gson.annotations.SerializedName

/**
 * A chat's details: its type (1 one-to-one, 2 group), a group's name, image and admins, its
 * members, and the text shown instead of the input when the user may not write in it.
 */
class ChatDetail(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("chat_type")
    var chatType: Int = 1,
    @SerializedName("chat_group_name")
    var chatGroupName: String? = null,
    @SerializedName("chat_group_image")
    var chatGroupImage: List<ChatGroupImage>? = null,
    @SerializedName("chat_user_admin_ids")
    var chatUserAdminIdsList: List<String>? = null,
    @SerializedName("chat_user_ids")
    var chatUserIdsList: List<String>? = null,
    @SerializedName("chat_users")
    var chatUsersList: List<ChatUser>? = null,
    @SerializedName("neighbor_chat_disallowed_text")
    var neighborChatDisallowedText: String? = null,
)
