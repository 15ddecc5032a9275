package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.SerializedName

/** An image of a group chat. */
class ChatGroupImage(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("image_url")
    var imageUrl: String? = null,
)
