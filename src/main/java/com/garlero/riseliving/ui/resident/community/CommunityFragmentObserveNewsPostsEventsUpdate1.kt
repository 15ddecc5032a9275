/*
 * Lets the adapter flag new data for each event; the current-tab check against event.tabTitle runs
 * only while the fragment is visible.
 */
package com.garlero.riseliving.ui.resident.community

import com.garlero.riseliving.ui.common.rxBus.Event

class CommunityFragmentObserveNewsPostsEventsUpdate1(private val fragment: CommunityFragment) :
    Function1<Event, Unit> {

    override fun invoke(event: Event) {
        fragment.adapter?.showNewDataAddedIndicator(event)
        if (fragment.isVisible) {
            fragment.verifyCurrentTabUpdate(event.tabTitle)
        }
    }
}
