package com.garlero.riseliving.models.resident.common.community.newsfeed

/**
 * What a page of the news feed or of the marketplace is asked with: the page, the filters the
 * screen's chips give (post types, marketplace categories, the user's own posts, a title search)
 * and the sort. category holds the feed categories (3: marketplace listings).
 */
class NewsFeedListRequest {
    var pageNumber: Int = 1
    var propertyId: String? = null
    var serviceCategoryId: Array<String> = arrayOf()
    var category: Array<Int> = arrayOf()
    var marketPlaceCategoryId: Array<String>? = null
    var myLiked: Boolean? = null
    var myCommented: Boolean? = null
    /** The user id whose own posts are asked for. */
    var myPost: String? = null
    var userTypeId: Int? = null
    var searchTitle: String? = null
    var sortOrder: String? = null
    var sortField: String? = null
}
