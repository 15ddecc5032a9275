package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.model.MindbodyCancelClassResponse
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.model.MindbodyClassBookingResponse
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.model.MindbodyClassesDetailResponse

import kotlinx.coroutines.flow.Flow

/**
 * The Flow itself is nullable, so callers must handle a null return as well as a Failure emitted
 * inside the Flow.
 */
interface IMindbodyClassDetailRepository {
    /**
     * This method performs mindbody classes api call to bring customer's mindbody classes detial
     */
    suspend fun getClassDetail(classId: String, startDate:String?,endDate: String?): Flow<Result<MindbodyClassesDetailResponse>>?

    /**
     * This method returns the mindbody profile id of the customer saved in data manager by after successful mind body login
     */
    fun fetchMindbodyUserId():String

    /**
     * This method performs the CLASS book by this customer
     */
    suspend fun bookClassWithMindBody(mindbodyClassEnrollmentId: String?): Flow<Result<MindbodyClassBookingResponse>>?

    /**
     * This method performs mindbody classes api call to cancel the class
     */
    suspend fun cancelClassWithMindBody(mindbodyClassEnrollmentId: String?): Flow<Result<MindbodyCancelClassResponse>>?
}
