package com.garlero.riseliving.ui.staff.taskManager.tasksOffline

import io.realm.RealmObject

/**
 * A task change made offline and queued in Realm until it can be sent: the task, what was done
 * (operationType) and when.
 */
open class TasksOfflineOperationModel(
    open var tasksId: String? = null,
    open var operationType: Int = 0,
    open var timeMs: Long = 0,
) : RealmObject()
