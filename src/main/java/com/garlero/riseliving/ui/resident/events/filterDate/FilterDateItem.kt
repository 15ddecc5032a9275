package com.garlero.riseliving.ui.resident.events.filterDate

/**
 * A filter chip: the shown title, the value it stands for (a location's id; empty for a status
 * or carrier), whether it is selected, the filter it sets (a work-order status such as
 * "WO_OPEN"; "DEFAULT" otherwise) and, for a carrier, its colour ("#RRGGBB").
 */
data class FilterDateItem(
    var title: String,
    var id: String,
    var isSelected: Boolean,
    var filterType: String = "DEFAULT",
    var color: String? = null
)
