/*
 * Declares the data operations behind completing a staff task. Network work is exposed as suspend
 * functions that report through Result, and the stored user and validated property settings are
 * read synchronously.
 */
package com.garlero.riseliving.ui.staff.taskManager.completeTask.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.common.workorders.LaborRateResponse
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest

interface ICompleteTaskRepository {

    /**
     * isEdit chooses between a first completion and an edit of a task that is already completed.
     */
    suspend fun completeTask(
        request: CompleteTaskRequest,
        isEdit: Boolean
    ): Result<TasksResponse>

    suspend fun getLaborRateStaff(
        staffId: String?,
        userTypeId: String?,
        propertyId: String?
    ): Result<LaborRateResponse>

    fun getUserData(): UsersData?

    fun getValidateSettingPropertyData(): PropertyData?
}
