/*
 * Handles a scene update response. Success hands the SceneResponse to BackgroundTaskRunnable with
 * id 0 on the disk-IO executor, which stores the scene and later posts its id to the same
 * LiveData. Any other response sets an error at once. The same LiveData is returned either way.
 */
package app.scenes

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import app.api.ApiErrorResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.service.response.SceneResponse

class SceneUpdateFunction(
    private val updatedSceneLiveData: MutableLiveData<Any?>,
    private val repository: SceneRepository
) : Function<ApiResponse<*>, MutableLiveData<Any?>> {

    @Suppress("UNCHECKED_CAST", "KotlinConstantConditions", "DuplicatedCode")
    override fun apply(input: ApiResponse<*>): MutableLiveData<Any?> {
        when (input) {
            is ApiSuccessResponse ->
                repository.appExecutors.diskIO().execute(
                    BackgroundTaskRunnable((input.body as SceneResponse), repository, 0, updatedSceneLiveData))
            else ->
                updatedSceneLiveData.value =
                    Resource.ofError((input as? ApiErrorResponse<*>)?.errorMessage, null,
                        errorCode = (input as? ApiErrorResponse<*>)?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
        }
        return updatedSceneLiveData
    }
}
