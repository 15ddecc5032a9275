/*
 * Lets ChangePasswordViewModel work with any implementation of the two server password operations.
 * The shown implementation reports errors as Result.Failure and does not throw them.
 */
package com.garlero.riseliving.ui.common.changePassword

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.models.staff.ChangePasswordResponse

interface IChangePasswordRepository {
    suspend fun resetPasswordToServer(request: ChangePasswordRequest): Result<ChangePasswordResponse>
    suspend fun savePasswordToServer(request: ChangePasswordRequest): Result<ChangePasswordResponse>
}
