package com.garlero.riseliving.ui.common.comments.model

/** One page of an item's comments: the item (contentId) of a service type (serviceId) and the page number. */
class CommentsListRequest {
    var pageNumber: Int = 1
    var contentId: String? = null
    var serviceId: String? = null
    var limit: Int = 10
}
