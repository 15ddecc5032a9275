package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClassesListResponse

interface IMindbodyClassesListRepository {
    /** The classes from startDate to endDate (yyyy-MM-dd, both included). */
    suspend fun fetchClassesListFromServer(startDate: String, endDate: String): Result<MindbodyClassesListResponse>
}
