/*
 * One post-type option; only isChecked can change in place.
 */
package com.garlero.riseliving.models.common.community.newsfeed

data class NewsFeedFilterPostTypeFilter(
    val filterName: String = "",
    val filterValue: String = "",
    var isChecked: Boolean = false
)
