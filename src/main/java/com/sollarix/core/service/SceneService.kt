/*
 * Retrofit interface for listing, creating, renaming, running and deleting scenes and adding
 * actions to them. Every method returns LiveData<ApiResponse>, so requests go out only through a
 * registered LiveData call adapter. An ActionBody needs a scene id, so actions can be added only
 * once createScene has answered with the scene.
 */
package com.sollarix.core.service

import androidx.lifecycle.LiveData
import app.api.ApiResponse
import com.sollarix.core.service.request.ActionBody
import com.sollarix.core.service.request.SceneBody
import com.sollarix.core.service.response.ActionResponse
import com.sollarix.core.service.response.SceneResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Scenes of the smart-home server (paths relative to the app server's base URL).
 */
interface SceneService {

    @GET("sollarix/building/{buildingId}/scenes")
    fun fetchScenes(@Path("buildingId") buildingId: Long): LiveData<ApiResponse<List<SceneResponse>>>

    @POST("sollarix/scene")
    fun createScene(@Body sceneBody: SceneBody): LiveData<ApiResponse<SceneResponse>>

    /**
     * Takes the same SceneBody as createScene, and the path id picks the scene to change.
     */
    @PUT("sollarix/scene/{sceneId}")
    fun updateScene(@Path("sceneId") sceneId: Long, @Body sceneBody: SceneBody): LiveData<ApiResponse<SceneResponse>>

    /** Runs the scene: the server answers without a body. */
    @POST("sollarix/scene/{sceneId}/run")
    fun setScene(@Path("sceneId") sceneId: Long): LiveData<ApiResponse<Void>>

    /**
     * Void answers carry no body, so callers can read only success or error.
     */
    @DELETE("sollarix/scene/{sceneId}")
    fun deleteScene(@Path("sceneId") sceneId: Long): LiveData<ApiResponse<Void>>

    @POST("sollarix/action")
    fun createAction(@Body actionBody: ActionBody): LiveData<ApiResponse<ActionResponse>>
}
