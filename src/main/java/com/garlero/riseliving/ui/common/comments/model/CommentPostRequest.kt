/*
 * Describes one comment to send. The outer fields hold routing ids, local attachment paths and the
 * local unique id, with no serialization annotations. The comment id and text travel in
 * CommentPostData, mapped under the data key.
 */
package com.garlero.riseliving.ui.common.comments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommentPostRequest {
    var serviceId: String? = null
    var contentId: String? = null
    @SerializedName(value = "data")
    @Expose
    var commentPostData: CommentPostData = CommentPostData()
    var commentImagesList: ArrayList<String>? = null
    var commentDocumentList: ArrayList<String>? = null
    var commentPostUniqueId: String? = null

    /**
     * Being an inner class, each instance is tied to its enclosing request, so it can only be
     * created through one, as the commentPostData initializer does.
     */
    inner class CommentPostData{
        @SerializedName(value = "comment_id")
        @Expose
        var commendId: String? = null

        @SerializedName(value = "comment")
        @Expose
        var comment: String? = null

        @SerializedName(value = "message")
        @Expose
        var message: String? = null
    }
}
