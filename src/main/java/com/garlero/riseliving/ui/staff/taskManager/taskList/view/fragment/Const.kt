package com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment

/** The states of a task list load ([com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel.ListApiResponseResult.status]). */
object Const {
    const val LOADING = 0
    const val SUCCESS = 1
    const val ERROR = 2
    const val END_OF_LIST = 3

    /** The total taken when a page does not say how many tasks match. */
    const val DEFAULT_TOTAL_ITEM = 0
}
