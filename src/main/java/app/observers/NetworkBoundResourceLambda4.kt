/*
 * Disk-executor task that NetworkBoundResourceLambda3 builds only for a successful response. It
 * passes processResponse's output to setResult, then queues NetworkBoundResourceLambda7 with id 0
 * on the network executor.
 */
package app.observers

import app.api.ApiResponse
import app.api.ApiSuccessResponse

class NetworkBoundResourceLambda4(
    private val networkBoundResource: NetworkBoundResource,
    private val response: ApiResponse<*>
) : Runnable {
    override fun run() {
        networkBoundResource.setResult(
            networkBoundResource
                .processResponse(response as ApiSuccessResponse)
        )
        networkBoundResource.appExecutors.networkIO().execute(
            NetworkBoundResourceLambda7(
                networkBoundResource,
                0
            )
        )
    }
}
