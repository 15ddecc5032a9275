package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.SerializedName

/** A member of a chat as the server embeds it in a chat: id, shown name, initials and photo. */
class ChatUser(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("user_display_name")
    var userDisplayName: String = "",
    @SerializedName("symbol_name")
    var symbolName: String = "",
    @SerializedName("profile_img")
    var profileImg: String? = null,
    @SerializedName("user_type_id")
    var userTypeId: String? = null,
)
