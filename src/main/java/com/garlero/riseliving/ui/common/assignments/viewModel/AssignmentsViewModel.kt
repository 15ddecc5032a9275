package com.garlero.riseliving.ui.common.assignments.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AddAssignmentResponse
import com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest
import com.garlero.riseliving.models.common.assignments.AssignmentCategoryResponseModel
import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.models.common.assignments.AssignmentsListData
import com.garlero.riseliving.models.common.assignments.AssignmentsListRequest
import com.garlero.riseliving.models.common.assignments.AssignmentsListResponseModel
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.models.common.assignments.DeleteAssignmentResponse
import com.garlero.riseliving.models.common.assignments.EditAssignmentsRequest
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.ui.common.assignments.repository.AssignmentsRepository
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.util.data.DBHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.Realm
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Shared by the assignment screens of one activity (list, details, create and edit, the resident's
 * add steps). Besides the calls, it carries the ids of assignments changed on another screen
 * (created, edited, deleted), so the list refreshes or drops those rows; a handled id is cleared
 * to "".
 */
@HiltViewModel
class AssignmentsViewModel @Inject constructor(
    application: Application,
    private val repository: AssignmentsRepository,
    private val dbHelper: DBHelper,
) : AndroidViewModel(application) {

    /** For screens without Hilt (the default view model factory passes only the Application). */
    constructor(application: Application) : this(application, Realm.getDefaultInstance(), App.dataManager)

    private constructor(application: Application, realm: Realm, dataManager: com.garlero.riseliving.ui.util.data.DataManager) :
        this(application, AssignmentsRepository(application, App.appComponent.serverAPI, dataManager, DBHelper(realm), realm), DBHelper(realm)) {
        ownedRealm = realm
    }

    /** The database instance opened by the constructor for screens without Hilt; closed when cleared. */
    private var ownedRealm: Realm? = null

    var mutableAssignmentDeleteId: MutableLiveData<String>? = MutableLiveData()
    var mutableAssignmentEditId: MutableLiveData<String>? = MutableLiveData()
    private val mutableAssignmentCreatedId = MutableLiveData<String>()
    /** Ids of rows removed from the local cache (a deleted assignment). */
    private val cacheRemovedId = MutableLiveData<String>()

    val assignmentDeletedId: LiveData<String>? get() = mutableAssignmentDeleteId
    val assignmentEditedId: LiveData<String>? get() = mutableAssignmentEditId
    val assignmentCreatedId: LiveData<String>? get() = mutableAssignmentCreatedId

    /** The categories asked for with loadAssignmentCategories (the staff list's search opens on them). */
    var assignmentCategories: MutableLiveData<AssignmentCategoryResponseModel>? = MutableLiveData()

    /** The categories read from the local cache by getCategoryAssignmentFromCache. */
    val categoryAssignmentsLiveData = MutableLiveData<ArrayList<CategoryAssignments>>()

    /** The details of the assignment asked for with getAssignmentDetail. */
    val assignmentDetail = MutableLiveData<Result<AssignmentDetailResponse>>()

    /** The answer to the last add or edit. */
    val addEditResult = MutableLiveData<Result<AddAssignmentResponse>>()

    fun setAssignmentEditedId(id: String?) {
        mutableAssignmentEditId?.value = id.orEmpty()
    }

    fun setAssignmentCreatedId(id: String?) {
        mutableAssignmentCreatedId.value = id.orEmpty()
    }

    /** The ids of the cached rows of this list's kind ("resident" or "staff") that were removed from the cache. */
    fun getAssignmentsListFromCache(type: String): LiveData<String>? = cacheRemovedId

    fun getAssignmentList(request: AssignmentsListRequest): LiveData<AssignmentsListResponseModel?>? {
        val result = MediatorLiveData<AssignmentsListResponseModel?>()
        val source = repository.getAssignmentsList(request)
        result.addSource(source) { response ->
            result.removeSource(source)
            result.value = if (response.errorMessage == null) {
                AssignmentsListResponseModel(true, null,
                    AssignmentsListData(response.count, response.assignmentsList ?: arrayListOf()))
            } else {
                AssignmentsListResponseModel(false, ErrorModel().apply { msg = response.errorMessage },
                    AssignmentsListData(0, arrayListOf()))
            }
        }
        return result
    }

    /** Loads the categories from the server into assignmentCategories (the staff list's search opens on them). */
    fun loadAssignmentCategories() {
        val source = getAssignmentCategories()
        source.observeForever(object : Observer<CategoriesResponse> {
            override fun onChanged(value: CategoriesResponse) {
                source.removeObserver(this)
                assignmentCategories?.value = AssignmentCategoryResponseModel(
                    value.errorMessage == null,
                    value.errorMessage?.let { message -> ErrorModel().apply { msg = message } },
                    value.data
                )
            }
        })
    }

    /** The categories from the server, once; those received are kept in the local cache. */
    fun getAssignmentCategories(): LiveData<CategoriesResponse> {
        val result = MediatorLiveData<CategoriesResponse>()
        val source = repository.getAssignmentCategories()
        result.addSource(source) { response ->
            result.removeSource(source)
            if (response.errorMessage == null) {
                response.data?.assignmentCategoryLabel?.assignmentCategories?.forEach { dbHelper.saveObjectToDB(it) }
            }
            result.value = response
        }
        return result
    }

    /** Reads the cached categories into categoryAssignmentsLiveData (left without a value when none are cached). */
    fun getCategoryAssignmentFromCache() {
        viewModelScope.launch {
            val cached = repository.getCategoryAssignmentFromCache() ?: return@launch
            if (cached.isNotEmpty()) {
                categoryAssignmentsLiveData.value = ArrayList(cached.toList())
            }
        }
    }

    fun getAssignmentDetail(assignmentId: String) {
        assignmentDetail.value = Result.Loading
        viewModelScope.launch {
            assignmentDetail.value = repository.getAssignmentData(assignmentId)
        }
    }

    fun addAssignment(request: AddAssignmentsRequest) {
        addEditResult.value = Result.Loading
        viewModelScope.launch {
            addEditResult.value = repository.addAssignment(request)
        }
    }

    fun editAssignment(request: EditAssignmentsRequest) {
        addEditResult.value = Result.Loading
        viewModelScope.launch {
            addEditResult.value = repository.editAssignment(request)
        }
    }

    /** Deletes the assignment; on the server's answer its row leaves the cache and the list. */
    fun deleteAssignment(assignmentId: String): LiveData<DeleteAssignmentResponse> {
        val result = MediatorLiveData<DeleteAssignmentResponse>()
        val source = repository.deleteAssignment(assignmentId)
        result.addSource(source) { response ->
            result.removeSource(source)
            if (response.errorMessage == null) {
                cacheRemovedId.value = assignmentId
                mutableAssignmentDeleteId?.value = assignmentId
            }
            result.value = response
        }
        return result
    }

    override fun onCleared() {
        ownedRealm?.close()
        ownedRealm = null
        super.onCleared()
    }
}
