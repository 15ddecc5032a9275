/*
 * Completes a staff task, or edits an already completed one. With a connection, it sends the task
 * to the server; without one, it stores the change in Realm. completeTask uploads images that have
 * a local file path as files and keeps the others in the request, fills in missing names from
 * DataManager, and posts a multipart body whose "data" part is the request as JSON. When offline,
 * it saves a TasksOfflineOperationModel and marks the cached ResultTasks as completed, but it
 * still returns a Failure with the offline message. The remaining methods fetch labor rates over
 * the network or read user and property data through DBHelper.
 */
package com.garlero.riseliving.ui.staff.taskManager.completeTask.repository

import android.content.Context
import android.webkit.MimeTypeMap
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.tasks.Closure
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.common.workorders.LaborRateResponse
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperationModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import javax.inject.Inject

class CompleteTaskRepositoryImpl @Inject constructor(
    private val context: Context,
    private val serverAPI: ServerAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager
) : ICompleteTaskRepository {

    /**
     * Runs on the IO dispatcher and does not throw. Any exception raised while building the body
     * or making the call becomes a Result.Failure carrying that exception's message.
     */
    override suspend fun completeTask(
        request: CompleteTaskRequest,
        isEdit: Boolean
    ): Result<TasksResponse> {
        return withContext(Dispatchers.IO) {
            try {
                return@withContext if (BaseUtil.checkConnection(context)) {
                    // Holds one part for each local image file, followed by the final "data" part.
                    val mMultipartBody: MutableList<MultipartBody.Part> = mutableListOf()
                    val mNewImages = mutableListOf<Image>()
                    request.images?.forEach {
                        // Images with a local file path are uploaded as files. Images without one
                        // stay in request.images, so they travel inside the JSON instead.
                        if (!it.filePath.isNullOrEmpty()) {
                            it.filePath?.let { filePath ->
                                val mImage = File(filePath)
                                // The extension is the text after the last dot, so "/x/photo.png"
                                // gives "png". With no dot, the whole path is used; an extension
                                // that MimeTypeMap does not know falls back to image/jpeg.
                                val mExtension = filePath.substring(
                                    filePath.lastIndexOf(".") + 1
                                )
                                val mRequestFile: RequestBody = mImage.asRequestBody(
                                    (MimeTypeMap.getSingleton()
                                        .getMimeTypeFromExtension(mExtension) ?: "image/jpeg").toMediaTypeOrNull()
                                )
                                // Every file is sent under this same form field name, so the body
                                // can repeat the "images" field.
                                val mMultiPart = "images"
                                mMultipartBody.add(
                                    MultipartBody.Part.createFormData(
                                        mMultiPart,
                                        mImage.name,
                                        mRequestFile
                                    )
                                )
                            }
                        } else {
                            mNewImages.add(it)
                        }
                    }

                    // The list is replaced in place before serialising, so the JSON part lists
                    // only the images that were not sent as files. This step must stay ahead of
                    // BaseUtil.toJson below.
                    request.images?.clear()
                    request.images?.addAll(mNewImages)
                    // A null or empty name is filled from the stored user. If DataManager returns
                    // null, the field is left unchanged.
                    if (request.firstname.isNullOrEmpty()) {
                        dataManager.getFirstName()?.let {
                            request.firstname = it
                        }
                    }
                    if (request.lastname.isNullOrEmpty()) {
                        dataManager.getLastName()?.let {
                            request.lastname = it
                        }
                    }
                    mMultipartBody.add(
                        MultipartBody.Part.createFormData(
                            "data",
                            BaseUtil.toJson(request)
                        )
                    )

                    // Uses the edit endpoint when isEdit is true and the first-completion endpoint
                    // otherwise. Both receive the task id and the same parts.
                    val call = serverAPI.completeTask(request.tasksId, mMultipartBody)
                        .takeIf { !isEdit }
                        ?: serverAPI.editCompleteTask(
                            request.tasksId, mMultipartBody
                        )
                    // The result of processNetworkCall is cast to TasksResponse. A failed cast or
                    // a call error ends up in the catch below.
                    val result = processNetworkCall(context, call)
                    Result.Success(result as TasksResponse)
                } else {
                    // Every Realm read and write in the offline path runs on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        // Copies the request's fields into a local operation record. The time
                        // stamp is the moment the record is created offline.
                        val tasksOperation = TasksOfflineOperationModel()
                        tasksOperation.apply {
                            this.tasksId = request.tasksId
                            this.priority = request.priority
                            this.details = request.notes
                            this.hoursEffort = request.hoursEffort
                            this.serviceId = request.serviceId
                            this.partsUsed = request.partsUsed
                            this.cost = request.cost
                            // 4 for a first completion, 1 for an edit of a completed task
                            this.operationType = 4.takeIf { !isEdit } ?: 1
                            this.timeMs = System.currentTimeMillis()
                        }
                        // All request images are stored here, with or without a file path, because
                        // the image split above only runs when online.
                        request.images?.let { tasksOperation.getPhotoList().addAll(it) }
                        request.taskType?.let { mTaskType ->
                            tasksOperation.taskType = mTaskType
                        }
                        // The operation is written in its own transaction before the cached task
                        // is touched.
                        dbHelper.mRealm.executeTransaction {
                            it.insertOrUpdate(tasksOperation)
                        }

                        val tasksData = dbHelper.mRealm.where(ResultTasks::class.java)
                            .equalTo("taskId", request.tasksId)
                            .findFirst()
                        var mTasksData: ResultTasks? = null
                        tasksData?.let { mData ->
                            if (mData.isValid) {
                                // Takes a detached copy, so the task can be changed outside a
                                // transaction and written back in a single step below.
                                mTasksData = dbHelper.mRealm.copyFromRealm(mData)
                            }
                            mTasksData?.let { mTTask ->
                                // 2 marks the task as completed
                                mTTask.taskStatus = 2
                                mTTask.taskCompleteDate = TimeUtil.msToServerFormatCompleteTask(
                                    System.currentTimeMillis()
                                )
                                // Makes sure a closure entry exists so the four fields below have
                                // a target. Only the first closure is updated.
                                if (mTTask.closure.isEmpty()) mTTask.closure.add(Closure())
                                mTTask.closure.first()?.notes = request.notes
                                mTTask.closure.first()?.hours = request.hoursEffort
                                mTTask.closure.first()?.parts = request.partsUsed
                                mTTask.closure.first()?.cost = request.cost
                            }
                            mTasksData?.let { mTData ->
                                dbHelper.mRealm.executeTransaction {
                                    if (mTData.isValid) {
                                        // copyToRealmOrUpdate overwrites the stored task with the
                                        // edited copy.
                                        dbHelper.mRealm.copyToRealmOrUpdate(mTData)
                                    }
                                }
                            }
                        }
                    }
                    // Offline still yields Failure, so callers get the offline message even though
                    // the change has been stored locally.
                    val error: String = context.resources.getString(R.string.common_offline)
                    Result.Failure(Exception(error))
                }
            } catch (e: Exception) {
                // An exception without a message is reported with the generic error string.
                val msg = e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                return@withContext Result.Failure(Exception(msg))
            }
        }
    }

    /**
     * Passes the nullable ids straight to ServerAPI without checking the connection. Any error
     * from the call comes back as a Failure through the catch.
     */
    override suspend fun getLaborRateStaff(
        staffId: String?,
        userTypeId: String?,
        propertyId: String?
    ): Result<LaborRateResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val call = serverAPI.getLaborRateStaff(
                    staffId,
                    userTypeId,
                    propertyId
                )
                val result = processNetworkCall(context, call)
                return@withContext Result.Success(result as LaborRateResponse)
            } catch (e: Exception) {
                val msg = e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                return@withContext Result.Failure(Exception(msg))
            }
        }
    }

    /**
     * Synchronous pass-through to DBHelper's local data, with no network call.
     */
    override fun getUserData(): UsersData? = dbHelper.getUserData()

    override fun getValidateSettingPropertyData(): PropertyData? = dbHelper.getValidateSettingPropertyData()
}
