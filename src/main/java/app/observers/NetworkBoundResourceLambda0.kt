/*
 * Runs when the database source first emits and decides between cached data and a network fetch.
 * When shouldFetch accepts the value, createCall is started, dbSource is re-added under
 * NetworkBoundResourceLambda2 (id 0) and NetworkBoundResourceLambda3 observes the API response.
 * Otherwise dbSource is re-added under NetworkBoundResourceLambda1.
 */
package app.observers

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class NetworkBoundResourceLambda0(
    private val networkBoundResource: NetworkBoundResource,
    private val dbSource: LiveData<Any>
) : Observer<Any> {
    override fun onChanged(it: Any?) {
        // Removing the source first lets the same dbSource be added again with a different
        // observer.
        networkBoundResource.result.removeSource(dbSource)
        if (networkBoundResource.shouldFetch(it)) {
            val apiResponse = networkBoundResource.createCall()

            networkBoundResource.result.addSource(
                dbSource,
                NetworkBoundResourceLambda2(networkBoundResource, 0)
            )

            networkBoundResource.result.addSource(
                apiResponse,
                NetworkBoundResourceLambda3(networkBoundResource, apiResponse, dbSource)
            )
        } else {
            networkBoundResource.result.addSource(
                dbSource,
                NetworkBoundResourceLambda1(networkBoundResource, 0)
            )
        }
    }
}
