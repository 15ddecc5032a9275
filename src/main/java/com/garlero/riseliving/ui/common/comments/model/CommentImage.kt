/*
 * Plain holder for one attachment's location. It flags whether the location is a remote URL and
 * whether the attachment is a document rather than an image.
 */
package com.garlero.riseliving.ui.common.comments.model

open class CommentImage
constructor(var isRemoteUrl: Boolean = true, var imageUrl: String = "", var isDocument: Boolean =
    false)
