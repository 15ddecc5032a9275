/*
 * Holds the answer for one poll, which Gson reads from JSON.
 */
package com.garlero.riseliving.models.resident.common.community.polls

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One poll. */
class PollsDetailResponse {
    /**
     * The poll comes as a NewsFeedItem under the "data" key.
     */
    @SerializedName("data")
    @Expose
    var pollData: NewsFeedItem? = null
}
