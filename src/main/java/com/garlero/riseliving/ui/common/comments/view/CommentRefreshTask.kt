/*
 * Posted to the RecyclerView after a row changes: redraws that row, then posts to the shared view
 * model that the list changed and how many rows it now holds.
 */
package com.garlero.riseliving.ui.common.comments.view

class CommentRefreshTask(private val fragment: CommentsFragment, private val position: Int): Runnable {
    override fun run() {
        fragment.recyclerViewAdapter?.notifyItemChanged(position)
        fragment.commentSharedViewModel?.mutableIsCommentListUpdate?.postValue(true)
        fragment.commentSharedViewModel?.mutableCommentCount?.postValue(fragment.commentList.size)
    }
}
