/*
 * Configures the buttons of a close-task alert: OK hands the fragment to CloseTaskOkClick, and
 * Cancel runs the empty CloseTaskCancelClick handler.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

class CloseTaskAlertBuilder(
	val fragment: TaskDetailFragment
) : Function1<AlertBuilder<*>, Unit> {
	override fun invoke(builder: AlertBuilder<*>) {
		builder.positiveButton(
			R.string.common_ok,
			CloseTaskOkClick(fragment)
		)
		builder.negativeButton(
			R.string.common_cancel,
			CloseTaskCancelClick
		)
	}
}
