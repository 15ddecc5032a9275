package com.garlero.riseliving.ui.resident.concierge.home.view

import com.garlero.riseliving.ui.resident.concierge.home.model.ConciergeHomePageResponse

/** The concierge home as ConciergeHomePresenterImpl reports to it. */
interface ConciergeHomeView {
    fun removeLoadMoreLoader()

    fun onConciergeResponse(response: ConciergeHomePageResponse?)

    fun onLoadError()
}
