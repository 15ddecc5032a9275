/*
 * Gson model wrapping a single NewsFeedItem under the JSON key "data".
 */
package com.garlero.riseliving.models.common.community.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommunityPostDetailResponse {
    @SerializedName("data")
    @Expose
    var data: NewsFeedItem? = null
}
