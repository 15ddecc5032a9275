/*
 * Callback that ignores its Boolean and asks the pager page now shown in PackageHomeFragment to
 * run its package search, using page 0 when the binding is gone.
 */
package com.garlero.riseliving.ui.staff.packagesList

internal class ApplyPackageSearchHandler(
    private val homeFragment: PackageHomeFragment
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        homeFragment.adapter?.getFragment(
            homeFragment.fragmentPackageBinding?.vpPager?.currentItem ?: 0
        )?.searchPackagesData()
    }
}
