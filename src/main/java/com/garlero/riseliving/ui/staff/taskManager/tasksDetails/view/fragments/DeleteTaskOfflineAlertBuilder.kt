/*
 * Gives the offline alert a single OK button, which runs DeleteTaskConfirmClick and so removes the
 * task locally anyway.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

class DeleteTaskOfflineAlertBuilder(
	val fragment: TaskDetailFragment
) : Function1<AlertBuilder<*>, Unit> {
	override fun invoke(builder: AlertBuilder<*>) {
		builder.positiveButton(R.string.common_ok, DeleteTaskConfirmClick(fragment))
	}
}
