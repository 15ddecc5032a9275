package app.observers

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.api.ApiEmptyResponse
import app.api.ApiErrorResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.Resource

/**
 * A resource cached in the local store and refreshed from the server: emits the stored value as
 * loading, fetches when shouldFetch says so, saves the answer on the disk executor and then emits
 * the stored value again as success. A failed fetch emits the stored value with the error.
 */
abstract class NetworkBoundResource<ResultType, RequestType>
@MainThread constructor(val appExecutors: AppExecutors) {

    val result = MediatorLiveData<Resource<ResultType>>()

    private var started = false

    /**
     * Starts on the first asLiveData() call (not in the constructor, so that a subclass's own
     * properties are set before loadFromDb and createCall run).
     */
    @MainThread
    private fun start() {
        result.value = Resource.ofLoading(null)
        val dbSource = loadFromDb()
        result.addSource(dbSource) { data ->
            result.removeSource(dbSource)
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource)
            } else {
                result.addSource(dbSource) { newData -> setValue(Resource.ofSuccess(newData)) }
            }
        }
    }

    @MainThread
    private fun setValue(newValue: Resource<ResultType>) {
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {
        val apiResponse = createCall()
        // While the call runs, stored values are republished as loading.
        result.addSource(dbSource) { newData -> setValue(Resource.ofLoading(newData)) }
        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            result.removeSource(dbSource)
            when (response) {
                is ApiSuccessResponse -> {
                    appExecutors.diskIO().execute {
                        saveCallResult(processResponse(response))
                        appExecutors.mainThread().execute {
                            // A new source, so the saved values are read back from the store.
                            result.addSource(loadFromDb()) { newData -> setValue(Resource.ofSuccess(newData)) }
                        }
                    }
                }
                is ApiEmptyResponse -> {
                    appExecutors.mainThread().execute {
                        result.addSource(loadFromDb()) { newData -> setValue(Resource.ofSuccess(newData)) }
                    }
                }
                is ApiErrorResponse -> {
                    onFetchFailed()
                    result.addSource(dbSource) { newData ->
                        setValue(Resource.ofError(response.errorMessage, newData, response.errorCode))
                    }
                }
                null -> Unit
            }
        }
    }

    protected open fun onFetchFailed() {}

    @MainThread
    fun asLiveData(): LiveData<Resource<ResultType>> {
        if (!started) {
            started = true
            start()
        }
        return result
    }

    @WorkerThread
    protected open fun processResponse(response: ApiSuccessResponse<RequestType>) = response.body

    @WorkerThread
    protected abstract fun saveCallResult(item: RequestType)

    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    @MainThread
    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>
}
