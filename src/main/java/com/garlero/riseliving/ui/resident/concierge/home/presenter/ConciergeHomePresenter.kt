/*
 * Contract the concierge home screen uses to ask for one page of its data.
 */
package com.garlero.riseliving.ui.resident.concierge.home.presenter

//**********************************************************************************************************************************
/////////////////////////////////////////////ConciergeHomePresenter\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
//**********************************************************************************************************************************
interface ConciergeHomePresenter {

    /**
     * Implementations send the results to their view asynchronously.
     */
    fun getConciergeHomePage(page: Int)
}
