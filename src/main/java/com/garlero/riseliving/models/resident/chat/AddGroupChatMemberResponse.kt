package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.SerializedName

/** The answer to adding a member to a group chat: the member added; errorMessage on failure. */
class AddGroupChatMemberResponse(
    @SerializedName("added_member")
    var addedMember: ChatUser? = null,
    @SerializedName("msg")
    var message: String? = null,
) {
    var errorMessage: String? = null
}
