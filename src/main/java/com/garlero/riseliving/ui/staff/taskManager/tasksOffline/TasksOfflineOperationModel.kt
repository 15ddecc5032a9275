package com.garlero.riseliving.ui.staff.taskManager.tasksOffline

import com.garlero.riseliving.models.common.Image
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A task change made offline and queued in Realm until it can be sent: the task, what was done
 * (operationType) and when, which keys it (the completion is stored with insertOrUpdate).
 */
open class TasksOfflineOperationModel(
    open var tasksId: String? = null,
    open var operationType: Int = 0,
    @PrimaryKey
    open var timeMs: Long = 0,
    open var priority: Int? = null,
    open var details: String? = null,
    open var hoursEffort: String? = null,
    open var serviceId: String? = null,
    open var partsUsed: String? = null,
    open var cost: String? = null,
    open var taskType: Int? = null,
    open var photos: RealmList<Image> = RealmList(),
) : RealmObject() {

    /** The completion's photos, with their local paths while offline. */
    fun getPhotoList(): RealmList<Image> = photos
}
