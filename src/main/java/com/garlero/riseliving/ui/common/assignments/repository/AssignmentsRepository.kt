/*
 * Loads, edits, adds and deletes assignments for the current property through ServerAPI, and reads
 * cached assignments and categories through DBHelper and Realm. The suspend methods call
 * processNetworkCall and wrap the outcome in Result, turning every caught exception into a Failure
 * whose text falls back to a string resource. The LiveData methods return an empty MutableLiveData
 * at once and fill it later from an ApiHelper callback, carrying failures as a blank response
 * whose errorMessage is set. Whether the user is a resident, read from DataManager, changes both
 * the list request and the type stamped on each mapped assignment.
 */
package com.garlero.riseliving.ui.common.assignments.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AddAssignmentResponse
import com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest
import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.models.common.assignments.AssignmentsListRequest
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.models.common.assignments.DeleteAssignmentResponse
import com.garlero.riseliving.models.common.assignments.EditAssignmentsRequest
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.assignments.model.AssignmentListResponse
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import dagger.hilt.android.qualifiers.ApplicationContext
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call

/**
 * Realm is injected and is used only to detach cached assignments with copyFromRealm; network,
 * session and database work go through the other injected members.
 */
open class AssignmentsRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val serverAPI: ServerAPI,
    private val dataManager: DataManager,
    private val dbHelper: DBHelper,
    private val realm: Realm,
) {

    /**
     * Success needs status to be exactly true, so a null status counts as failure. If
     * processNetworkCall returns some other type, the cast throws, and the catch block turns that
     * into a Failure too.
     */
    suspend fun getAssignmentData(assignmentId: String): Result<AssignmentDetailResponse> {
        return try {
            val assignmentData = serverAPI.getAssignmentDetail(assignmentId)
            val assignmentDetailResponse =
                processNetworkCall(context, assignmentData) as AssignmentDetailResponse
            // When errorMessage is null, the failure falls back to the generic "something went
            // wrong" string.
            if (assignmentDetailResponse.status == true) Result.Success(assignmentDetailResponse)
            else Result.Failure(
                Exception(
                    assignmentDetailResponse.errorMessage ?: context.resources.getString(
                        R.string.common_something_went_wrong
                    )
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Result.Failure(
                Exception(
                    e.message
                        ?: context.resources.getString(R.string.common_something_went_wrong)
                )
            )
        }
    }

    /**
     * For residents, the caller's request object is changed in place so that unitsId and notifyId
     * come from the session. If request is null, those session values are never sent, because
     * every request?.field reads as null.
     */
    open fun getAssignmentsList(request: AssignmentsListRequest?): MutableLiveData<AssignmentListResponse> {
        if (dataManager.isResident) {
            request?.unitsId = dataManager.unitsId
            request?.notifyId = dataManager.userId
        }

        val data = MutableLiveData<AssignmentListResponse>()
        // The page size is fixed at 10 and the page number comes from the request, so callers page
        // through the list by raising pageNumber.
        val call = serverAPI.getAssignmentList(
            propertyId = dataManager.propertyId,
            page = request?.pageNumber,
            pageSize = 10,
            assignmentCategoryId = request?.assignmentCategoryId,
            unitsId = request?.unitsId,
            notifyId = request?.notifyId,
            assignmentId = request?.assignmentId,
            serviceNumber = request?.serviceNumber,
            startdate = request?.startdate,
            enddate = request?.enddate,
            assignmentStatus = request?.assignmentStatus
        )
        // The LiveData is returned before the call completes. Each callback path assigns
        // data.value directly, and LiveData allows that only on the main thread.
        ApiHelper.enqueueWithRetry(call, object :
            OnCallbackListener<AssignmentListResponse> {
            override fun onFailure(
                call: Call<AssignmentListResponse>?,
                model: ErrorModel?,
                shouldRetry: Boolean
            ) {
                setErrorValueInData(data, model?.msg)
            }

            override fun onResponse(response: AssignmentListResponse?) {
                // A response that has no results is treated like a failure: observers receive a
                // fresh response carrying only the unexpected-error message.
                if (response == null || response.results == null) {
                    val errorResponse = AssignmentListResponse()
                    errorResponse.errorMessage =
                        context.resources.getString(R.string.common_unexpected_error)
                    data.value = errorResponse
                    return
                }

                // The mapping runs before the value is published, so observers already find
                // assignmentsList filled in.
                filterAssignmentsList(response)
                data.value = response
            }
        })

        return data
    }

    /**
     * Turns each raw result into a flat Assignments row and stores the list on
     * response.assignmentsList. Null source fields are skipped, so the row keeps its default for
     * them. If results is null, assignmentsList is left untouched.
     */
    private fun filterAssignmentsList(response: AssignmentListResponse) {
        val assignmentsList: ArrayList<Assignments> = arrayListOf()

        response.results?.let { resultList ->
            for (obj in resultList) {
                val assignment = Assignments()
                assignment.id = obj.id
                obj.author?.firstName?.let { name ->
                    assignment.firstname = name
                }
                obj.author?.lastName?.let { name ->
                    assignment.lastname = name
                }
                // Only the first image's URL is kept. If that first entry is null, no image is
                // set, even when later entries exist.
                if (!obj.images.isNullOrEmpty()) {
                    obj.images?.let { response ->
                        response[0]?.let { imageUrl ->
                            assignment.assignmentImage = imageUrl.url
                        }

                    }
                }
                obj.message?.let { name ->
                    assignment.message = name
                }
                obj.expirationDate?.let { date ->
                    assignment.expirationDate = date
                }
                obj.created?.let { date ->
                    assignment.created = date
                }
                obj.assignmentCategory?.name?.let {
                    assignment.assignmentCategory = it
                }
                obj.units?.unitNumber?.let {
                    assignment.unitNumber = it
                }
                // The type written here, "resident" or "staff", is the value
                // getAssignmentsListCache filters on through the "type" field.
                assignment.resident = dataManager.isResident
                assignment.type =
                    if (dataManager.isResident) "resident" else "staff"

                // Only the first three custom fields are shown, as "name: value"
                val assignmentCustomFields = obj.assignmentCustomFields
                if (assignmentCustomFields != null) {
                    // Any index past 2 is ignored. For example, with five custom fields, indexes 0
                    // to 2 fill customField1 to customField3, and fields 3 and 4 are dropped.
                    for (cf in assignmentCustomFields.withIndex()) {
                        when (cf.index) {
                            0 -> {
                                assignment.customField1 = cf.value.name + ": " + cf.value.value
                            }

                            1 -> {
                                assignment.customField2 = cf.value.name + ": " + cf.value.value
                            }

                            2 -> {
                                assignment.customField3 = cf.value.name + ": " + cf.value.value
                            }
                        }
                    }

                }

                assignmentsList.add(assignment)
            }
            response.assignmentsList = assignmentsList
        }

    }

    /**
     * The categories are scoped to the session's propertyId. A response with null data becomes an
     * error response, the same way the list does.
     */
    open fun getAssignmentCategories(): MutableLiveData<CategoriesResponse> {
        val data = MutableLiveData<CategoriesResponse>()
        val call = serverAPI.getAssignmentCategories(dataManager.propertyId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CategoriesResponse> {
            override fun onFailure(
                call: Call<CategoriesResponse>?,
                model: ErrorModel?,
                shouldRetry: Boolean
            ) {
                setErrorCategories(data, model?.msg)
            }

            override fun onResponse(response: CategoriesResponse?) {
                // A missing body and a body without data both produce the unexpected-error
                // message.
                if (response == null || response.data == null) {
                    val errorResponse = CategoriesResponse()
                    errorResponse.errorMessage =
                        context.resources.getString(R.string.common_unexpected_error)
                    data.value = errorResponse
                    return
                }

                data.value = response
            }

        })

        return data
    }

    /**
     * The cache is queried asynchronously by matching the "type" field, so pass "resident" or
     * "staff" to match the rows that filterAssignmentsList tags.
     */
    open fun getAssignmentsListCache(type: String): MutableLiveData<List<Assignments>> {
        val data = MutableLiveData<List<Assignments>>()
        dbHelper.getObjectListByClassAndFieldAsync("type", type, Assignments(),
            object : OnDBDataLoadedListener {
                override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
                    postAssignmentCacheLiveData(realmObject, data)
                }

            })

        return data
    }

    // Posts the cached assignments, newest first, only if every cached object is an Assignments
    private fun postAssignmentCacheLiveData(
        realmObject: RealmResults<RealmObject>,
        data: MutableLiveData<List<Assignments>>
    ) {
        // The chain returns early, posting nothing, if any result is not an Assignments, or if the
        // detached copy is not an ArrayList. Otherwise the detached rows are sorted by created,
        // newest first, so they can be used off the Realm thread.
        val assignmentsList: List<Assignments> = realmObject
            .filterIsInstance<Assignments>()
            .takeIf { it.size == realmObject.size }
            ?.let { realm.copyFromRealm(it) }
            ?.let { it as? ArrayList<Assignments> }
            ?.sortedByDescending { it.created } ?: return

        // An empty cache posts nothing, so observers keep their previous value and are not told
        // that no rows exist.
        if (!assignmentsList.isNullOrEmpty()) {
            data.value = assignmentsList
        }
    }

    /**
     * Deletes the assignment on the server. Failures reuse the blank-response pattern, with the
     * "something went wrong" fallback.
     */
    open fun deleteAssignment(assignmentId: String): MutableLiveData<DeleteAssignmentResponse> {
        val data = MutableLiveData<DeleteAssignmentResponse>()
        val call = serverAPI.deleteAssignment(assignmentId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<DeleteAssignmentResponse> {
            override fun onFailure(
                call: Call<DeleteAssignmentResponse>?,
                model: ErrorModel?,
                shouldRetry: Boolean
            ) {
                setErrorAssignmentDelete(data, model?.msg)
            }

            override fun onResponse(response: DeleteAssignmentResponse?) {
                // A null body is the only response treated as an error here. The response's own
                // status is not inspected.
                if (response == null) {
                    val errorResponse = DeleteAssignmentResponse()
                    errorResponse.errorMessage =
                        context.resources.getString(R.string.common_something_went_wrong)
                    data.value = errorResponse
                    return
                }
                // The cached row is removed by id before observers are notified, so a cache reload
                // triggered by the observer no longer finds it.
                dbHelper.removeObjectById(assignmentId, Assignments())
                data.value = response
            }

        })

        return data
    }

    /**
     * The request is serialized with Gson into a JSON body, while assignmentId is also passed
     * separately to the API call. Here status is tested directly as a Boolean, and message is the
     * fallback text.
     */
    suspend fun editAssignment(request: EditAssignmentsRequest): Result<AddAssignmentResponse> {
        return try {
            val jsonBody =
                Gson().toJson(request, EditAssignmentsRequest::class.java).toString()
            // The media type is built from a literal string; if parsing returned null, the body
            // would carry no content type.
            val body = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            val serviceData = serverAPI.editAssignment(request.assignmentId, body)
            val addAssignmentResponse =
                processNetworkCall(context, serviceData) as AddAssignmentResponse
            if (addAssignmentResponse.status) Result.Success(addAssignmentResponse)
            else Result.Failure(
                Exception(
                    addAssignmentResponse.message
                        ?: context.resources.getString(R.string.common_something_went_wrong)
                )
            )
        } catch (e: Exception) {
            Result.Failure(
                Exception(
                    e.message
                        ?: context.resources.getString(R.string.common_something_went_wrong)
                )
            )
        }
    }

    /**
     * Unlike editAssignment, the request object goes straight to the API call without manual JSON
     * serialization. The success and failure handling is otherwise the same.
     */
    suspend fun addAssignment(request: AddAssignmentsRequest): Result<AddAssignmentResponse> {
        return try {
            val call = serverAPI.addAssignment(request)
            val addAssignmentResponse = processNetworkCall(context, call) as AddAssignmentResponse
            if (addAssignmentResponse.status) Result.Success(addAssignmentResponse)
            else Result.Failure(
                Exception(
                    addAssignmentResponse.message
                        ?: context.resources.getString(R.string.common_something_went_wrong)
                )
            )
        } catch (e: Exception) {
            Result.Failure(
                Exception(
                    e.message
                        ?: context.resources.getString(R.string.common_something_went_wrong)
                )
            )
        }
    }

    /**
     * The error helpers build an otherwise empty response, so observers must check errorMessage to
     * tell a failure from real data. A null msg falls back to the unexpected-error string.
     */
    private fun setErrorValueInData(data: MutableLiveData<AssignmentListResponse>, msg: String?) {
        val error = AssignmentListResponse()
        error.errorMessage =
            msg ?: context.resources.getString(R.string.common_unexpected_error)
        data.value = error
    }

    private fun setErrorCategories(data: MutableLiveData<CategoriesResponse>, msg: String?) {
        val error = CategoriesResponse()
        error.errorMessage =
            msg ?: context.resources.getString(R.string.common_unexpected_error)
        data.value = error
    }

    /**
     * Delete failures fall back to the "something went wrong" string rather than the
     * unexpected-error one used for lists and categories.
     */
    private fun setErrorAssignmentDelete(
        data: MutableLiveData<DeleteAssignmentResponse>,
        msg: String?
    ) {
        val error = DeleteAssignmentResponse()
        error.errorMessage =
            msg ?: context.resources.getString(R.string.common_something_went_wrong)
        data.value = error
    }

    /**
     * The as? cast checks only that the result is RealmResults. It yields null for any other
     * return value, and the element type is not verified at runtime.
     */
    suspend fun getCategoryAssignmentFromCache(): RealmResults<CategoryAssignments>? {
        return dbHelper.getObjectListByClass(CategoryAssignments()) as? RealmResults<CategoryAssignments>
    }
}
