/*
 * Describes one date filter option: its title, its Dates tag, its background drawable and color
 * resources, and a callback that is passed the tag.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

import com.garlero.riseliving.R

data class DateFilterUiState(
    var dayTitleId: Int,
    var dayTitle: String? = null,
    var tag: Dates,
    var backgroundDrawable : Int = R.drawable.round_cornered_rectangle,
    var backgroundColor : Int = R.color.listItemBackground,
    val isSelected: Boolean = false,
    val fetchClassesListByDateFilter: (tag: Dates) -> Unit,
)
