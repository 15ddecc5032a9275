package com.garlero.riseliving.ui.common.comments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to a posted comment: the stored comment, or an error message. commentPostUniqueId is
 * the id the app gave the post, so the pending row can be found either way.
 */
class CommentPostResponse {
    @SerializedName(value = "data")
    @Expose
    var commentsData: CommentData? = null

    @SerializedName(value = "msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null

    var commentPostUniqueId: String? = null
}
