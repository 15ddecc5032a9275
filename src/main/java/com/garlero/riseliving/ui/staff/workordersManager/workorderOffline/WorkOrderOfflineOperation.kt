/*
 * Realm-stored record of one work-order operation: an integer type code, service id, millisecond
 * timestamp, optional paid and due amounts and notes, and a closure type.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderOffline

import io.realm.RealmObject

/**
 * Realm model classes must be open so Realm can subclass them.
 */
open class WorkOrderOfflineOperation: RealmObject() {
    var operationType: Int = 0
    var serviceId: String = ""
        set(value) {
            field = value
        }
        get() = field
    var timeMs: Long = 0
    var amountPaid: Float? = 0.0f
        set(value) {
            field = value
        }
    var amountDue: Float? = 0.0f
        set(value) {
            field = value
        }
    var notes: String? = ""
        set(value) {
            field = value
        }
    var closureType: String = ""
        set(value) {
            field = value
        }
}
