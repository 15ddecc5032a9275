package com.garlero.riseliving.models.common.feature

import com.garlero.riseliving.models.common.ServiceCategoryData

/**
 * A group of the property's features (services) for the features list: a name and its features;
 * items is the group whose features the list shows (the list keeps the first category's items).
 */
class FeatureServiceCategory(
    var name: String? = null,
    var features: ArrayList<ServiceCategoryData> = ArrayList(),
    var items: FeatureServiceCategory? = null,
)
