/*
 * Ignoring the emitted value, returns the pager to page 0, only when the adapter's fragment list
 * is non-empty.
 */
package com.garlero.riseliving.ui.resident.community

class CommunityFragmentObserveLiveData5(private val fragment: CommunityFragment) :
    Function1<Boolean, Unit> {

    override fun invoke(bool: Boolean) {
        val fragmentList = fragment.adapter?.fragmentList
        if (fragmentList?.isNotEmpty() == true) {
            fragment.binding.vpPager.currentItem = 0
        }
    }
}
