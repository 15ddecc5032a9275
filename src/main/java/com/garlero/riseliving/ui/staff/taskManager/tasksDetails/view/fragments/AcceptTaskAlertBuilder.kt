/*
 * Configures an Anko alert with two buttons: OK runs AcceptTaskPositiveListener against the given
 * fragment, and Cancel runs a listener that does nothing.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

class AcceptTaskAlertBuilder(private val fragment: TaskDetailFragment) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(R.string.common_ok, AcceptTaskPositiveListener(fragment))
        builder.negativeButton(R.string.common_cancel, AcceptTaskNegativeListener())
    }
}
