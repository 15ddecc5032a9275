/*
 * Loads the Mindbody classes list for a start and end date from the resident server API. The
 * outcome comes back as a Result, so network and parsing errors do not throw to callers.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.data.repository

import android.content.Context

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClassesListResponse
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.repository.IMindbodyClassesListRepository
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall

import java.util.concurrent.CancellationException

import javax.inject.Inject

class MindbodyClassesListRepositoryImpl @Inject constructor(
    val context: Context,
    val manager: DataManager,
    val serverResidentAPI: ServerResidentAPI
) : IMindbodyClassesListRepository {
    override suspend fun fetchClassesListFromServer(startDate:String, endDate:String): Result<MindbodyClassesListResponse> {
        return try {
            val response: MindbodyClassesListResponse = processNetworkCall(context,
                serverResidentAPI.getMindbodyClassesList(startDate, endDate))
            Result.Success(response)
        } catch (cancellationException: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation still propagates. Without this,
            // the generic catch below would turn a cancelled call into a Failure.
            throw cancellationException
        }catch (e: Exception) {
            // Any other exception, including one from processNetworkCall, becomes a Failure that
            // carries the exception.
            Result.Failure(e)
        }
    }
}
