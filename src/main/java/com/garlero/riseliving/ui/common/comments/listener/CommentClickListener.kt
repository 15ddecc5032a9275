/*
 * Callback for retry and delete taps on a comment, identified by its position in the list.
 */
package com.garlero.riseliving.ui.common.comments.listener

interface CommentClickListener {
    fun onRetryClick(position: Int)
    fun onDeleteClick(position: Int)
}
