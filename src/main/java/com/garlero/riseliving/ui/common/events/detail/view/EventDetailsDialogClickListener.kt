/*
 * Dismisses the dialog whichever button is pressed. The which argument is not read, and classId
 * only picks the dismiss call.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.content.DialogInterface

class EventDetailsDialogClickListener(private val classId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog : DialogInterface?, which : Int) {
        when(classId){
            0-> dialog?.dismiss()
            else-> dialog!!.dismiss()
        }
    }
}
