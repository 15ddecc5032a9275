/*
 * Turns each Mindbody detail, booking and cancel request into a flow that first emits Loading and
 * then one Success or Failure. The Retrofit call is built when the method is invoked and handed to
 * processNetworkCall only when the flow is collected. Booking and cancelling send the stored
 * Mindbody client id along with the enrollment id.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.data.repository

import android.content.Context
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.model.MindbodyCancelClassResponse
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.model.MindbodyClassBookingResponse
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.model.MindbodyClassesDetailResponse
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.repository.IMindbodyClassDetailRepository
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Call

/** A fitness class's detail, and booking and cancelling it for the resident's Mindbody client. */
class MindbodyClassDetailRepositoryImpl(
    val context: Context,
    val manager: DataManager,
    val serverResidentAPI: ServerResidentAPI,
) : IMindbodyClassDetailRepository {

    override suspend fun getClassDetail(classId: String, startDate: String?, endDate: String?): Flow<Result<MindbodyClassesDetailResponse>> =
        call(serverResidentAPI.getMindbodyClassDetail(classId, startDate, endDate))

    /**
     * An empty string when no Mindbody client id is stored.
     */
    override fun fetchMindbodyUserId(): String = manager.mindbodyUserId ?: ""

    override suspend fun bookClassWithMindBody(mindbodyClassEnrollmentId: String?): Flow<Result<MindbodyClassBookingResponse>> =
        call(serverResidentAPI.bookMindbodyClass(mindbodyClassEnrollmentId.orEmpty(), fetchMindbodyUserId()))

    override suspend fun cancelClassWithMindBody(mindbodyClassEnrollmentId: String?): Flow<Result<MindbodyCancelClassResponse>> =
        call(serverResidentAPI.cancelMindbodyClass(mindbodyClassEnrollmentId.orEmpty(), fetchMindbodyUserId()))

    private fun <T> call(call: Call<T>): Flow<Result<T>> = flow {
        emit(Result.Loading)
        emit(
            try {
                Result.Success(processNetworkCall(context, call))
            } catch (cancellationException: CancellationException) {
                throw cancellationException
            } catch (e: Exception) {
                // Any other exception from processNetworkCall becomes a Failure holding it, so
                // callers get errors as values rather than as throws.
                Result.Failure(e)
            }
        )
    }
}
