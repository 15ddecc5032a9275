/*
 * Ignoring the emitted Boolean, moves the pager to the first page whose adapter fragment is an
 * EventListFragment; without an adapter, list or match nothing changes.
 */
package com.garlero.riseliving.ui.resident.community

import com.garlero.riseliving.ui.common.events.list.view.EventListFragment

class CommunityFragmentObserveLiveData4(private val fragment: CommunityFragment) :
    Function1<Boolean, Unit> {

    override fun invoke(bool: Boolean) {
        fragment.adapter?.fragmentList?.let { fragmentList ->
            for (index in fragmentList.indices) {
                val isValidFragment = fragment.adapter != null && fragment.adapter?.fragmentList != null && fragment.adapter?.fragmentList?.indices?.contains(index) == true
                if (isValidFragment && fragment.adapter?.getFragment(index) is EventListFragment) {
                    fragment.binding.vpPager.currentItem = index
                    // Stops at the first match: for pages [news, events, events] the pager goes to
                    // 1.
                    break
                }
            }
        }
    }
}
