package app.residency.lambda

import androidx.lifecycle.MutableLiveData
import app.api.ApiErrorResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.model.residency.Residency
import com.sollarix.core.service.response.ResidentsResponse

/**
 * Runs on the disk executor with the answer of the residencies call: stores the residencies and
 * posts the current one (the first that is not suspended). No current residency, or a failed call,
 * posts an error (the stored current residency stays as the data of a failed call).
 */
class ResidencyLambda14(
    private val data: MutableLiveData<Any?>,
    private val apiResponse: ApiResponse<*>,
    private val repository: ResidencyRepository
) : Runnable {

    override fun run() {
        val resource: Resource<Residency> = when (apiResponse) {
            is ApiSuccessResponse -> {
                @Suppress("UNCHECKED_CAST")
                val residencies = (apiResponse.body as List<ResidentsResponse>).map { Residency(it) }
                repository.storeResidencies(residencies)
                val current = repository.currentResidency()
                if (current == null) {
                    Resource.ofError("No active residency.", null, SollarixErrorCode.NOT_FOUND)
                } else {
                    Resource.ofSuccess(current)
                }
            }
            is ApiErrorResponse -> Resource.ofError(apiResponse.errorMessage, repository.currentResidency(), apiResponse.errorCode)
            else -> Resource.ofError("No active residency.", null, SollarixErrorCode.NOT_FOUND)
        }
        data.postValue(resource)
    }
}
