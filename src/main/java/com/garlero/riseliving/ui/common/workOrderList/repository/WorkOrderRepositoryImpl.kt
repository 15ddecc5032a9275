package com.garlero.riseliving.ui.common.workOrderList.repository

import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.ui.util.data.DBHelper
import io.realm.Realm

/** Reads the stored features and property settings; each answer is a copy, usable after the read. */
class WorkOrderRepositoryImpl : IWorkOrderRepository {

    override fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData? =
        Realm.getDefaultInstance().use { realm ->
            DBHelper(realm).getFeatureBySlugFromDB(slug)?.let { realm.copyFromRealm(it) }
        }

    override fun getValidateSettingPropertyData(): PropertyData? =
        Realm.getDefaultInstance().use { realm ->
            DBHelper(realm).getValidateSettingPropertyData()?.let { realm.copyFromRealm(it) }
        }
}
