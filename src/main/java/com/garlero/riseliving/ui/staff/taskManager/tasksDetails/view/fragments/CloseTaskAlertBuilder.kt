/*
 * Configures the offline alert shown by CloseTaskOfflineListener with a single OK button that runs
 * CloseTaskConfirmListener; there is no cancel button.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

class CloseTaskAlertBuilder(private val fragment: TaskDetailFragment) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(R.string.common_ok, CloseTaskConfirmListener(fragment))
    }
}
