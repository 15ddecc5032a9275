package com.garlero.riseliving.ui.common.messages.addChat.model

import com.google.gson.annotations.SerializedName

/**
 * A chat to start: its type (1 one-to-one, 2 group) and the chosen members besides the user; a
 * group also has a name and an optional description.
 */
class AddChatRequest(
    @SerializedName("chat_type")
    var chatType: Int = 1,
    @SerializedName("chat_user_ids")
    var chatUserIds: List<String> = emptyList(),
    @SerializedName("chat_group_name")
    var chatGroupName: String? = null,
    @SerializedName("chat_group_description")
    var chatGroupDescription: String? = null,
)
