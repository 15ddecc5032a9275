/*
 * Both public calls hand the service's LiveData call to load, which turns its one ApiResponse into
 * a Resource of Assortment, so each returned LiveData goes from LOADING to a single SUCCESS or
 * ERROR state.
 */
package app.assortments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.api.ApiEmptyResponse
import app.api.ApiErrorResponse
import app.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.service.AssortmentService
import com.sollarix.core.service.request.AssortmentBody

/**
 * The resident's order of the scenes of a building, read from and written to the server.
 */
class AssortmentRepository(private val assortmentService: AssortmentService) {

    fun getAssortment(buildingId: Long): LiveData<Resource<Assortment>> =
        load(assortmentService.fetchAssortment(buildingId, ENTITY_TYPE_SCENE))

    /** Stores a new scene order (scene ids, first shown first). */
    fun updateSceneAssortment(buildingId: Long, sortedSceneIds: List<Long>): LiveData<Resource<Assortment>> =
        load(assortmentService.updateAssortment(buildingId,
            AssortmentBody(buildingId.toString(), PARENT_TYPE_BUILDING, ENTITY_TYPE_SCENE, sortedSceneIds.map { it.toString() })))

    private fun load(call: LiveData<app.api.ApiResponse<com.sollarix.core.service.response.AssortmentResponse>>): LiveData<Resource<Assortment>> {
        val result = MediatorLiveData<Resource<Assortment>>()
        result.value = Resource.ofLoading(null)
        // The source is removed on its first emission, so only the first answer of each call is
        // used and any later emission of that call is ignored.
        result.addSource(call) { response ->
            result.removeSource(call)
            result.value = when (response) {
                is ApiSuccessResponse -> Resource.ofSuccess(Assortment(response.body))
                // No order stored yet: the scenes keep the server's order.
                is ApiEmptyResponse -> Resource.ofSuccess(null)
                is ApiErrorResponse -> Resource.ofError(response.errorMessage, null, response.errorCode)
                // The when also covers a nullable response: a null emission becomes an error with
                // no message and UNKNOWN_ERROR_CODE.
                null -> Resource.ofError(null, null, SollarixErrorCode.UNKNOWN_ERROR_CODE)
            }
        }
        return result
    }

    /**
     * Wire strings of the assortment requests: both calls use scene as the entity type, and the
     * update names building as the parent type with buildingId as its id.
     */
    companion object {
        const val ENTITY_TYPE_SCENE = "scene"
        const val PARENT_TYPE_BUILDING = "building"
    }
}
