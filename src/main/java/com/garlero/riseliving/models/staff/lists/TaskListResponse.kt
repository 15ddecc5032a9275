package com.garlero.riseliving.models.staff.lists

import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.google.gson.annotations.SerializedName

/** One page of /api/tasks and the number of tasks that match. */
class TaskListResponse(
    @SerializedName("result")
    var result: List<ResultTasks>? = null,
    @SerializedName("total_results")
    var totalResults: Int? = null,
)
