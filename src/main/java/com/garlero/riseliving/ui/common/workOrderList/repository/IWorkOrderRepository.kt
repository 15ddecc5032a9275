package com.garlero.riseliving.ui.common.workOrderList.repository

import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.PropertyData

/** The work-order tabs: the user's work-order features and the property's settings, both as stored. */
interface IWorkOrderRepository {

    fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData?

    /** The property settings the sign-in and the home check stored (emergency number, disclaimer, emergency tab). */
    fun getValidateSettingPropertyData(): PropertyData?
}
