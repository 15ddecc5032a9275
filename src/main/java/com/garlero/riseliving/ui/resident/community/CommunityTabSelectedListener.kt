/*
 * Forwards a non-null selected tab to the fragment's onTabSelected; null tabs are dropped without
 * effect.
 */
package com.garlero.riseliving.ui.resident.community

import com.google.android.material.tabs.TabLayout

class CommunityTabSelectedListener(private val fragment: CommunityFragment) :
    Function1<TabLayout.Tab?, Unit> {

    override fun invoke(tabLayout: TabLayout.Tab?) {
        if (tabLayout != null) {
            fragment.onTabSelected(tabLayout)
        }
    }
}
