/*
 * String keys one screen puts into a Bundle and another reads back; both sides must use the same
 * constant.
 */
package com.garlero.riseliving.utils

/** Bundle keys shared between screens. */
object AppConstants {

    object BundleArgs {
        const val CATEGORY_NAME = "category_name"
        const val CATEGORY_ID = "category_id"
        const val isResidentFacing = "is_resident_facing"
        const val CUSTOM_FIELD = "custom_field"
        const val assignee_list_from_CA = "assignee_list_from_CA"
    }
}
