/*
 * When signalled, shows the key action bottom sheet under the "AlertBottomSheetFragment" tag
 * unless it is already added. Showing an already added fragment again makes the fragment manager
 * throw.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

class MkaKeyBottomSheetObserver(private val activity: MkaListActivity) : (Boolean) -> Unit {

    override fun invoke(showBottomSheet: Boolean) {
        if (!activity.mkaKeyActionBottomSheet.isAdded)
            activity.mkaKeyActionBottomSheet.show(
                activity.supportFragmentManager,
                "AlertBottomSheetFragment"
            )
    }
}
