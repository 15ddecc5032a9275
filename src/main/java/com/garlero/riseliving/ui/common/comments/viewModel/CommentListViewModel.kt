/*
 * Loads comment pages and posts comments by passing a MutableLiveData to CommentRepository, which
 * fills it with the server's answer. Screens observe commentList for pages and
 * mutableCommentPostLiveData for the result of a post.
 */
package com.garlero.riseliving.ui.common.comments.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.common.comments.model.CommentListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.comments.model.CommentPostResponse
import com.garlero.riseliving.ui.common.comments.model.CommentsListRequest
import com.garlero.riseliving.ui.common.comments.repository.CommentRepository

/** A comments list's state: the last page loaded and the answer to the last comment posted. */
open class CommentListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built from App.appComponent.serverAPI when the model is created. It is a var on an open
     * class, so it can be replaced after construction.
     */
    var repository = CommentRepository(App.appComponent.serverAPI)

    private val mutableCommentList = MutableLiveData<CommentListResponse>()

    val mutableCommentPostLiveData = MutableLiveData<CommentPostResponse>()

    /**
     * Observers get a read-only view of the page data, while the post result stays public and
     * writable.
     */
    val commentList: LiveData<CommentListResponse>
        get() = mutableCommentList

    /** Loads the page the request names. */
    fun init(commentsListRequest: CommentsListRequest) {
        repository.getComments(commentsListRequest, mutableCommentList)
    }

    fun postComment(commentPostRequest: CommentPostRequest) {
        repository.postComment(commentPostRequest, mutableCommentPostLiveData)
    }

    /**
     * The tags are passed unchanged to the repository's cancelRequest.
     */
    fun cancelRequest(commentPostTagList: List<String>) {
        repository.cancelRequest(commentPostTagList)
    }
}
