package com.garlero.riseliving.models.resident.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer to a like: a message and the post as it stands now. */
class UpdateLikePostResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: NewsFeedItem? = null
}
