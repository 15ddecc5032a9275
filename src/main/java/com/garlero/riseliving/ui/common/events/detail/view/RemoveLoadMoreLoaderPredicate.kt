/*
 * Tests whether an event occurrence is the loading placeholder row, judged solely by its
 * showLoading flag.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence

object RemoveLoadMoreLoaderPredicate : (EventOccurrence) -> Boolean {
    override fun invoke(occurrence: EventOccurrence): Boolean = occurrence.showLoading
}
