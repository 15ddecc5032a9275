/*
 * Runs when OK is pressed on the offline close alert. It shows the task as closed on screen and
 * hides the edit and close buttons. It then passes the fragment's mRealm and taskId to
 * closeTaskFromDB, shows a closed-task message and dismisses the dialog.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.gone

class CloseTaskConfirmListener(private val fragment: TaskDetailFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        fragment.hideViewsVisiblity()
        // binding is null once the fragment's view is gone; in that case only the view updates are
        // skipped, and the database close, message and dismiss still run.
        fragment.binding?.apply {
            // The toolbar badge and the body status label both get the same closed text and red
            // colour, each only when a context is attached.
            toolbar.tvStatus.text = fragment.context?.resources?.getString(R.string.common_closed)
            fragment.context?.let {
                val colorValue = ContextCompat.getColor(it, R.color.red)
                toolbar.tvStatus.setTextColor(colorValue)
            }
            tvTaskStatus.text = fragment.context?.resources?.getString(R.string.common_closed)
            fragment.context?.let {
                val colorValue = ContextCompat.getColor(it, R.color.red)
                tvTaskStatus.setTextColor(colorValue)
            }
            btnEditEntry.gone()
            btnTaskClose.gone()
        }
        fragment.taskDetailViewModel.closeTaskFromDB(fragment.mRealm, fragment.taskId)
        fragment.displayError(fragment.context?.resources?.getString(R.string.workorder_has_task_closed))
        // Dismissal comes last, after the database call and the message.
        dialog.dismiss()
    }
}
