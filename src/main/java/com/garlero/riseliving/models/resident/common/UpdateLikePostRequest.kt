package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Likes (likeStatus true) or no longer likes a news post for a user. */
class UpdateLikePostRequest {
    @SerializedName("news_id")
    @Expose
    var newsId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("like_status")
    @Expose
    var likeStatus: Boolean = true
}
