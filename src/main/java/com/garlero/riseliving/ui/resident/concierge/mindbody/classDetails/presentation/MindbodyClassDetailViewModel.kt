/*
 * Loads a fitness class through IMindbodyClassDetailRepository and publishes it, with the Book and
 * Cancel flags, as LiveData. getClassDetail remembers its class id and dates, and a successful
 * book or cancel reloads with those same values, so the flags are worked out again from fresh
 * data. Every request goes through collect, which runs the repository's flow in viewModelScope and
 * maps each result onto loading, the success handler or error.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.data.repository.MindbodyClassDetailRepositoryImpl
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.repository.IMindbodyClassDetailRepository
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.usecase.BookClassButtonUseCase
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.usecase.CancelClassButtonUseCase
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * A fitness class and what the resident may do with it: Book shows by BookClassButtonUseCase
 * (spots left, no payment needed, not booked, and a Mindbody client of hers), Cancel by
 * CancelClassButtonUseCase (hers, booked). Either action loads the class again.
 */
class MindbodyClassDetailViewModel @JvmOverloads constructor(
    private val repository: IMindbodyClassDetailRepository =
        MindbodyClassDetailRepositoryImpl(App.instance, App.dataManager, App.serverResidentAPI),
) : ViewModel() {

    val mindbodyClass = MutableLiveData<MindbodyClasses>()
    val showBookClass = MutableLiveData<Boolean>()
    val showCancelClass = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<String>()

    /**
     * Set by getClassDetail; bookClass and cancelClass send this id, so they must follow a
     * getClassDetail call.
     */
    private var classId = ""
    private var startDate: String? = null
    private var endDate: String? = null

    fun getClassDetail(classId: String, startDate: String?, endDate: String?) {
        this.classId = classId
        this.startDate = startDate
        this.endDate = endDate
        collect({ repository.getClassDetail(classId, startDate, endDate) }) { response ->
            response.data?.let { show(it) }
        }
    }

    fun bookClass() = collect({ repository.bookClassWithMindBody(classId) }) { reload() }

    fun cancelClass() = collect({ repository.cancelClassWithMindBody(classId) }) { reload() }

    private fun reload() = getClassDetail(classId, startDate, endDate)

    private fun show(detail: MindbodyClasses) {
        // The stored Mindbody client id is read on every show, so both flags follow the current
        // client.
        val mindbodyUserId = repository.fetchMindbodyUserId()
        // The class is posted before the flags, so its observer fills the views before the buttons
        // change.
        mindbodyClass.value = detail
        showCancelClass.value = CancelClassButtonUseCase().shouldShowCancelClass(detail, mindbodyUserId)
        showBookClass.value = BookClassButtonUseCase().shouldShowBookClass(detail, detail.totalBooked, mindbodyUserId)
    }

    private fun <T> collect(call: suspend () -> Flow<Result<T>>?, onSuccess: (T) -> Unit) {
        viewModelScope.launch {
            // A null flow sends nothing and changes nothing, loading included.
            call()?.collect { result ->
                loading.value = result is Result.Loading
                when (result) {
                    is Result.Success -> onSuccess(result.data)
                    is Result.Failure -> error.value = result.exception.message
                    Result.Loading -> Unit
                }
            }
        }
    }
}
