package com.garlero.riseliving.models.resident.home.homeFeed

import com.google.gson.annotations.SerializedName

/**
 * The recent items of the resident home feed (newest first), or the error of a failed request.
 */
class HomeNewsListResponse(
    @SerializedName("result")
    var result: ArrayList<HomeNewsFeedItem>? = null,
    @SerializedName("error_message")
    var errorMessage: String? = null,
)
