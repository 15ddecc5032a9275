package com.garlero.riseliving.models.staff.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer to a poll answer: a message and the poll as it stands now. */
class SubmitPollResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: NewsFeedItem? = null
}
