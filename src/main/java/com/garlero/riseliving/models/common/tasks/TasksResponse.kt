package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.SerializedName

/** The answer about one task (details, close, accept, add, edit): the task and a message. */
class TasksResponse(
    @SerializedName("result")
    var taskResult: ResultTasks? = null,
    @SerializedName("msg")
    var msg: String? = null,
)
