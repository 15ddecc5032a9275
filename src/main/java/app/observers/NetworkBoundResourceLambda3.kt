/*
 * Handles the API response of a network-bound load. It detaches both the API and database sources
 * from result, then routes by response type. A success goes to NetworkBoundResourceLambda4 on the
 * disk executor, and an empty body goes to NetworkBoundResourceLambda5 on the network executor. An
 * error calls onFetchFailed and re-adds dbSource under NetworkBoundResourceLambda6, which is
 * handed the error response.
 */
package app.observers

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.api.ApiEmptyResponse
import app.api.ApiErrorResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse

class NetworkBoundResourceLambda3(
    private val networkBoundResource: NetworkBoundResource,
    private val apiResponse: LiveData<Any>,
    private val dbSource: LiveData<Any>
) : Observer<Any> {
    override fun onChanged(it: Any?) {
        val response = (it as ApiResponse<*>?)
        // Removing apiResponse means this observer handles one response, and removing dbSource
        // stops the loading emissions. A null response matches no branch and leaves result with
        // neither source.
        networkBoundResource.result.removeSource(apiResponse)
        networkBoundResource.result.removeSource(dbSource)
        when (response) {
            is ApiSuccessResponse -> {
                networkBoundResource.appExecutors.diskIO().execute(
                    NetworkBoundResourceLambda4(
                        networkBoundResource,
                        response,
                    ),
                )
            }
            is ApiEmptyResponse -> {
                networkBoundResource.appExecutors.networkIO().execute(
                    NetworkBoundResourceLambda5(
                        networkBoundResource,
                        0,
                    ),
                )
            }
            is ApiErrorResponse -> {
                networkBoundResource.onFetchFailed()
                networkBoundResource.result.addSource(
                    dbSource,
                    NetworkBoundResourceLambda6(
                        0,
                        networkBoundResource,
                        response,
                    ),
                )
            }
        }
    }
}
