/*
 * Immutable news feed filter and sort settings; each default is an empty string or false, and
 * postFilter may also be null.
 */
package com.garlero.riseliving.models.common.community.newsfeed

data class NewsFeedFilter(
    val filterType: String = "",
    val filterName: String = "",
    val sortOrder: String = "",
    val sortField: String = "",
    val postFilter: String? = "",
    val startDate: String = "",
    val endDate: String = "",
    val isFilterVisible: Boolean = false
)
