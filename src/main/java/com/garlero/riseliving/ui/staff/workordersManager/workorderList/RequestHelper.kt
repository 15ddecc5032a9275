package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import java.net.URLEncoder

/**
 * Builds the relative URL of a list request: a path ending in "?" followed by query pairs. Keys
 * are given already encoded (for example "filters%5Bproperty_id%5D%5B%5D"); values are encoded
 * here. A null value adds nothing. The same key may be set several times (array filters).
 */
class RequestHelper(path: String) {

    private val builder = StringBuilder(path)

    val url: String
        get() = builder.toString().trimEnd('&')

    fun setParam(key: String, value: Any?) {
        if (value == null) return
        val last = builder.lastOrNull()
        if (last != null && last != '?' && last != '&') {
            builder.append(if (builder.contains('?')) '&' else '?')
        }
        builder.append(key).append('=').append(URLEncoder.encode(value.toString(), "UTF-8")).append('&')
    }

    /** Paging of the contact lists: up to 1000 users a page. */
    fun setUserContactListQueryParams(page: Int) {
        setParam("page", page)
        setParam("per_page", CONTACT_PAGE_SIZE)
    }

    /** The property-manager list comes in one page. */
    fun setUserPMListQueryParams() {
        setParam("page", 1)
        setParam("per_page", CONTACT_PAGE_SIZE)
    }

    /** Only the fields a contact row needs. */
    fun setSelectFieldForUserContactList() {
        for (field in CONTACT_FIELDS) {
            setParam("select_fields%5B%5D", field)
        }
    }

    fun setPMContactListParams() {
        setParam("filters%5Buser_type_id%5D%5B%5D", USER_TYPE_PM)
    }

    fun setResidentContactListParams() {
        setParam("filters%5Buser_type_id%5D%5B%5D", USER_TYPE_RESIDENT)
    }

    fun setStaffContactListParams() {
        setParam("filters%5Buser_type_id%5D%5B%5D", USER_TYPE_STAFF)
    }

    /** Staff (and property managers) who can take work orders. */
    fun setWorkOrderStaffContactListParams() {
        setParam("filters%5Buser_type_id%5D%5B%5D", USER_TYPE_STAFF)
        setParam("filters%5Buser_type_id%5D%5B%5D", USER_TYPE_PM)
        setParam("filters%5Bwork_order_staff%5D", 1)
    }

    companion object {
        const val CONTACT_PAGE_SIZE = 1000
        const val USER_TYPE_PM = "2"
        const val USER_TYPE_STAFF = "3"
        const val USER_TYPE_RESIDENT = "4"

        private val CONTACT_FIELDS = listOf(
            "id", "firstname", "lastname", "user_display_name", "email", "phone_no", "profile_img",
            "colour", "user_type_id", "units_id", "unit", "property_id", "status", "is_deleted"
        )
    }
}
