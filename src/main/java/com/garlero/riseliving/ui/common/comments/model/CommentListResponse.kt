/*
 * Gson-mapped reply holding a list of comments under data and a message under msg. Either may be
 * null if the key is missing.
 */
package com.garlero.riseliving.ui.common.comments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommentListResponse {
    @SerializedName(value = "data")
    @Expose
    var commentsList: ArrayList<CommentData>? = null

    @SerializedName(value = "msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null
}
