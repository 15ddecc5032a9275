package com.garlero.riseliving.models.common.marketplace

/**
 * A failed message to a seller: the error text and the id of the pending message it belongs to,
 * so the screen can mark that message failed.
 */
class ErrorCommentData : Exception() {
    var errorMessage: String? = null
    var commentPostUniqueId: String? = null

    override val message: String?
        get() = errorMessage
}
