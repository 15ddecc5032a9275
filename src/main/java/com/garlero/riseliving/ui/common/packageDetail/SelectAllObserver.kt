/*
 * Mirrors the select-all state onto the checkbox and switches its label between deselect-all when
 * true and select-all otherwise.
 */
package com.garlero.riseliving.ui.common.packageDetail

import com.garlero.riseliving.R

class SelectAllObserver(private val fragment: PackageDetailFragment) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        fragment.fragmentPackageDetailBinding.cbSelectAll.isChecked = it
        // With a null context both lookups give null, so the label is set to null.
        fragment.fragmentPackageDetailBinding.tvSelectAll.text = (if (it) fragment.context?.resources?.getString(
            R.string.common_deselect_all
        ) else null)
            ?: fragment.context?.resources?.getString(R.string.common_select_all)
    }
}
