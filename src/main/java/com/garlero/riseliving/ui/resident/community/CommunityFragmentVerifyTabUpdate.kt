/*
 * Re-runs the fragment's tab-selection handling for the currently selected tab, but only when that
 * tab's page title equals tabTitle; the Context argument is ignored.
 */
package com.garlero.riseliving.ui.resident.community

import android.content.Context

class CommunityFragmentVerifyTabUpdate(
    private val fragment: CommunityFragment,
    private val tabTitle: String
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        if(tabTitle == fragment.adapter?.getPageTitle(fragment.binding.tlTabs.selectedTabPosition)){
            // getTabAt can return null, in which case nothing is re-selected.
            fragment.binding.tlTabs.getTabAt(fragment.binding.tlTabs.selectedTabPosition)?.let {
                fragment.onTabSelected(
                        it
                )
            }
        }
    }

}
