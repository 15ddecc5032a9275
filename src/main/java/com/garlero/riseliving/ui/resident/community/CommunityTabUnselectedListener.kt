/*
 * Passes a non-null unselected tab to the adapter's setUnSelectView; nothing happens when the tab
 * or adapter is null.
 */
package com.garlero.riseliving.ui.resident.community

import com.google.android.material.tabs.TabLayout

class CommunityTabUnselectedListener(private val fragment: CommunityFragment) :
    Function1<TabLayout.Tab?, Unit> {

    override fun invoke(tabLayout: TabLayout.Tab?) {
        if (tabLayout != null) {
            fragment.adapter?.setUnSelectView(tabLayout)
        }
    }
}
