package com.garlero.riseliving.models.staff.tasks

import com.google.gson.annotations.SerializedName

/** The answer to deleting a task. */
class DeleteTaskStaffResponse(
    @SerializedName("msg")
    var message: String? = null,
)
