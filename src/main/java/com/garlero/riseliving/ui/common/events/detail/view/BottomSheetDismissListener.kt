/*
 * Sets the fragment's bottomSheetOption field to null when the options bottom sheet reports that
 * it was dismissed.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetOptionsFragment

// bottom sheet call back listener
class BottomSheetDismissListener(private val fragment : EventDetailsFragment) : BottomSheetOptionsFragment.OnFragmentDismissListener {

    override fun onDismissFragment() {
        fragment.bottomSheetOption = null
    }
}
