/*
 * Callback that acts only on true: it calls getListData(0) on the pager page now shown, or on page
 * 0 when the binding is gone, and then calls setTotalPackageCount; false does nothing.
 */
package com.garlero.riseliving.ui.staff.packagesList

internal class RefreshPackageListHandler(
    private val homeFragment: PackageHomeFragment
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            homeFragment.adapter?.getFragment(
                homeFragment.fragmentPackageBinding?.vpPager?.currentItem ?: 0
            )?.getListData(0)
            homeFragment.setTotalPackageCount()
        }
    }
}
