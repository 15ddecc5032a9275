package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.SerializedName

/** The answer to renaming a group chat: the name now stored; errorMessage on failure. */
class UpdateGroupChatNameResponse(
    @SerializedName("chat_group_name")
    var chatGroupName: String? = null,
    @SerializedName("msg")
    var message: String? = null,
) {
    var errorMessage: String? = null
}
