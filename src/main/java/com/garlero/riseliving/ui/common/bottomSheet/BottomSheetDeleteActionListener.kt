/*
 * Confirming the delete dialog sends DELETE, as its enum name, to the options sheet's current
 * action listener, if one is set.
 */
package com.garlero.riseliving.ui.common.bottomSheet

import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog

class BottomSheetDeleteActionListener(
    private val fragment: BottomSheetOptionsFragment
) : ActionAlertDialog.OnActionClickListener {
    override fun onActionClick() {
        fragment.bottomSheetActionListener?.onBottomSheetActionClick(BottomSheetActionEnums.DELETE.name)
    }
}
