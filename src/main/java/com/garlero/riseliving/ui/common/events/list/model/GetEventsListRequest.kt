package com.garlero.riseliving.ui.common.events.list.model

/**
 * What a list of events asks for: a page, a time range (UTC server times), and the filters (past
 * events, the user's own, those the user attends, featured, a title search).
 */
class GetEventsListRequest {
    var pageNumber: Int = 1
    var startDate: String = ""
    var endDate: String = ""
    var pastEvents: Boolean = false
    var myEvents: Boolean = false
    var selfAttendingEvents: Boolean = false
    var featured: Boolean = false
    var searchTitle: String? = null
}
