package com.garlero.riseliving.models.common.marketplace

import com.garlero.riseliving.models.common.Image
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One buyer's thread on a marketplace listing: the buyer (author), the thread's latest messages
 * (groupCommentList, oldest first) and, when one thread is asked for, a page of its messages
 * (commentGroup). isNewsFeedThread / eventType tell the detail screen what changed in a thread.
 */
class MarketPlaceCommentData {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("author")
    @Expose
    var author: MarketPlaceCommentUser? = null

    @SerializedName("comments")
    @Expose
    var groupCommentList: List<MarketPlaceGroupComment>? = null

    @SerializedName("comment_group")
    @Expose
    var commentGroup: MarketPlaceCommentGroup? = null

    var isNewsFeedThread: Boolean? = null
    var eventType: Int? = null

    /** One message of a thread. */
    class MarketPlaceGroupComment {
        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("comment")
        @Expose
        var comment: String? = null

        @SerializedName("user")
        @Expose
        var user: MarketPlaceMessageUser? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("images")
        @Expose
        var imageList: List<Image>? = null

        var commentPostUniqueId: String? = null
    }

    /** A page of a thread's messages, newest first. */
    class MarketPlaceCommentGroup {
        @SerializedName("results")
        @Expose
        var commentsList: List<MarketPlaceGroupComment>? = null

        @SerializedName("paging")
        @Expose
        var commentGroupPaging: MarketPlaceCommentPaging? = null
    }

    class MarketPlaceCommentPaging {
        @SerializedName("page")
        @Expose
        var pageNo: Int? = null

        @SerializedName("total_pages")
        @Expose
        var totalPages: Int? = null
    }

    /** The writer of a thread or message. */
    class MarketPlaceCommentUser {
        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("user_display_name")
        @Expose
        var userDisplayName: String? = null

        @SerializedName("symbol_name")
        @Expose
        var symbolName: String? = null

        @SerializedName("profile_img")
        @Expose
        var profileImg: String? = null
    }

    /** The writer of one message. */
    class MarketPlaceMessageUser {
        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("user_display_name")
        @Expose
        var userDisplayName: String? = null

        @SerializedName("symbol_name")
        @Expose
        var symbol: String? = null

        @SerializedName("profile_img")
        @Expose
        var profileImg: String? = null

        fun getSymbolName(): String? = symbol
    }
}
