/*
 * Sends a password change or reset to the server for the signed-in user and returns the outcome as
 * a Result. Both methods take the same path: they put the stored user id on the request, build the
 * ServerAPI call, run it through processNetworkCall and wrap the body in Result.Success. Any
 * exception becomes Result.Failure and is not rethrown.
 */
package com.garlero.riseliving.ui.common.changePassword

import android.content.Context

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.models.staff.ChangePasswordResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall

import javax.inject.Inject

class ChangePasswordRepositoryImpl @Inject constructor(
    val serverAPI: ServerAPI,
    val manager: DataManager,
    val context: Context
) : IChangePasswordRepository {

    override suspend fun resetPasswordToServer(request: ChangePasswordRequest): Result<ChangePasswordResponse> {
        return try {
            // This changes the caller's request object in place: any userId it already held is
            // overwritten with the DataManager's value.
            request.userId = manager.userId
            val call = serverAPI.resetPassword(request)
            val responseBody = processNetworkCall(context, call)
            Result.Success(responseBody)
        } catch (exception: Exception) {
            // Only the message is kept. If the exception has no message, the generic string
            // resource is used instead, so the Failure always carries a message.
            Result.Failure(Exception(exception.message ?: context.getString(R.string.common_something_went_wrong)))
        }
    }

    override suspend fun savePasswordToServer(request: ChangePasswordRequest): Result<ChangePasswordResponse> {
        return try {
            request.userId = manager.userId
            val call = serverAPI.changePassword(request)
            val body = processNetworkCall(context, call)
            Result.Success(body)
        } catch (exception: Exception) {
            Result.Failure(Exception(exception.message ?: context.getString(R.string.common_something_went_wrong)))
        }
    }
}
