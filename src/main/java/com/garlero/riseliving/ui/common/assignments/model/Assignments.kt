package com.garlero.riseliving.ui.common.assignments.model

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * One row of the assignments list, flattened from the server's assignment by
 * AssignmentsRepository (author's name, first image, category and unit names, the first three
 * custom fields as "name: value"). type is "resident" or "staff": whose list the cached row
 * belongs to. showLoading marks the list's loading row, not an assignment.
 */
open class Assignments : RealmObject() {
    @PrimaryKey
    var id: String? = null
    var firstname: String? = null
    var lastname: String? = null
    var assignmentImage: String? = null
    var message: String? = null
    var expirationDate: String? = null
    var created: String? = null
    var assignmentCategory: String? = null
    var unitNumber: String? = null
    var resident: Boolean = false
    var type: String? = null
    var customField1: String? = null
    var customField2: String? = null
    var customField3: String? = null

    @Ignore
    var showLoading: Boolean = false

    /** "First Last" of the author, as the row shows it. */
    val authorName: String
        get() = listOfNotNull(firstname, lastname).joinToString(" ")
}
