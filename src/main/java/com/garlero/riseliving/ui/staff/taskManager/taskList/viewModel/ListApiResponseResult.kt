package com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel

/** One state of a list load: status (a Const value), the page loaded, or the error's message. */
class ListApiResponseResult<T>(
    val status: Int,
    val data: T? = null,
    val message: String? = null,
)
