package com.garlero.riseliving.ui.common.comments.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped exchange between a screen with a comment block and its CommentsFragment: the
 * screen posts the typed text, picked images and documents; the comments list posts the comment
 * count and that its list changed; the screen may ask the list to reload.
 */
class CommentSharedViewModel : ViewModel() {

    /** Text typed in the comment block, to be posted as a new comment. */
    var mutableCommentPostLiveData = MutableLiveData<String?>()
        private set

    /** Paths of picked (compressed) images, to be posted as a new comment. */
    var mutableCommentPostMediaLiveData = MutableLiveData<ArrayList<String>?>()
        private set

    /** Paths of picked documents, to be posted as a new comment. */
    var mutableCommentPostDocumentLiveData = MutableLiveData<ArrayList<String>?>()
        private set

    /** The comments list changed (a row was added or redrawn). */
    var mutableIsCommentListUpdate = MutableLiveData<Boolean>()
        private set

    /** Asks the comments list to load again from page 1. */
    var mutableReloadCommentList = MutableLiveData<Boolean>()
        private set

    /** Number of comments the list shows. */
    var mutableCommentCount = MutableLiveData<Int>()
        private set

    /** The host asks a hidden comments list to show: to view the comments, or to add one. */
    var mutableShowComments = MutableLiveData<Boolean>()
        private set
    var mutableShowNewComment = MutableLiveData<Boolean>()
        private set

    fun observeOnCommentCount(): LiveData<Int> = mutableCommentCount

    fun needToLoadViewComments(load: Boolean) {
        mutableShowComments.value = load
    }

    fun needToLoadNewComment(load: Boolean) {
        mutableShowNewComment.value = load
    }

    /**
     * The model outlives the screen that used it before in the same activity: fresh LiveData
     * instances keep the values posted for that screen from reaching the new one's observers.
     */
    fun resetPreviousInstances() {
        mutableCommentPostLiveData = MutableLiveData()
        mutableCommentPostMediaLiveData = MutableLiveData()
        mutableCommentPostDocumentLiveData = MutableLiveData()
        mutableIsCommentListUpdate = MutableLiveData()
        mutableReloadCommentList = MutableLiveData()
        mutableCommentCount = MutableLiveData()
        mutableShowComments = MutableLiveData()
        mutableShowNewComment = MutableLiveData()
    }
}
