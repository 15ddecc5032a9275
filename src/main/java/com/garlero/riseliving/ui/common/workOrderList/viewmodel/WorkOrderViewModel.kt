package com.garlero.riseliving.ui.common.workOrderList.viewmodel

import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.ui.common.workOrderList.repository.IWorkOrderRepository
import com.garlero.riseliving.ui.common.workOrderList.repository.WorkOrderRepositoryImpl

/**
 * The work-order tabs: which tabs the user's features give (normal, emergency, preventive
 * maintenance) and the property settings behind the emergency tab, the emergency call and the
 * disclaimer shown before a new work order.
 */
class WorkOrderViewModel @JvmOverloads constructor(
    private val repo: IWorkOrderRepository = WorkOrderRepositoryImpl(),
) : ViewModel() {

    /** Read afresh on each use, so settings stored after the screen opened count. */
    val validateSettingPropertyData: PropertyData?
        get() = repo.getValidateSettingPropertyData()

    fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData? = repo.getFeatureBySlugFromDB(slug)
}
