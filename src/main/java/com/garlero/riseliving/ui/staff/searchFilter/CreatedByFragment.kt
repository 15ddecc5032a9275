package com.garlero.riseliving.ui.staff.searchFilter

import android.content.DialogInterface
import android.os.Bundle

/**
 * The "created by" filter's picker: every staff member of the user's properties, any number of
 * them checked. The list, search box and done button are those of [AssignedToFragment]; Done
 * reports to this picker's own [Listener].
 */
class CreatedByFragment : AssignedToFragment() {

    private var createdByListener: Listener? = null

    interface Listener {
        fun onClickDone()

        /** The picker was closed (done or cancelled). */
        fun onDismissFragment() {}
    }

    init {
        arguments = Bundle().apply {
            putInt("type", TYPE_MULTIPLY)
            putBoolean("isShowAssignmentGroup", false)
        }
    }

    fun setListener(listener: Listener) {
        createdByListener = listener
        setListener(object : AssignedToFragment.Listener {
            override fun onClickDone() {
                listener.onClickDone()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        createdByListener?.onDismissFragment()
    }
}
