/*
 * Gson model for a post list: "data" holds an object whose "results" array becomes the
 * NewsFeedItem list and whose "count" is a number.
 */
package com.garlero.riseliving.models.common.community.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommunityPostListResponse {
    @SerializedName("data")
    @Expose
    var data: CommunityPostData? = null

    inner class CommunityPostData {
        @SerializedName("results")
        @Expose
        var communityPostList: List<NewsFeedItem>? = null

        /**
         * Nullable, so a missing "count" key stays null rather than reading as 0.
         */
        @SerializedName("count")
        @Expose
        var count: Int? = null
    }
}
