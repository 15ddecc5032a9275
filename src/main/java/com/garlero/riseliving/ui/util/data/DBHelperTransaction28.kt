/*
 * Realm transaction with two modes chosen by classId. Mode 0 replaces a whole table with a new
 * list; any other value stores one offline task operation. Both first and second are untyped and
 * cast according to the mode, so passing the wrong pair throws ClassCastException inside the
 * transaction, which cancels it.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.ui.staff.taskManager.completeTask.repository.CompleteTaskRepositoryImpl
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperationModel
import io.realm.Realm
import io.realm.RealmObject
import timber.log.Timber
import java.util.ArrayList

class DBHelperTransaction28 constructor(private val classId:Int, private val first: Any, private val second: Any): Realm.Transaction {
    override fun execute(realm: Realm) {
        when(classId) {
            0 -> {
                // realmListTemp must be non-empty, since an empty list throws on index 0 before
                // anything is deleted.
                val realmListTemp = first as ArrayList<*>
                val tempList = second as ArrayList<*>

                // The first element's class decides which table is cleared
                realm.where(
                    (realmListTemp[0] as RealmObject).javaClass
                ).findAll().deleteAllFromRealm()
                // Each element is copied in its own try block, so one failing copy is logged and
                // skipped while the rest are still written. Entries that are not valid
                // RealmObjects are dropped silently.
                for (obj in tempList) {
                    try {
                        if (obj is RealmObject && obj.isValid) {
                            realm.copyToRealmOrUpdate(obj)
                        }
                    } catch (e: Exception) {
                        Timber.d("updateArrayToDBAsync Inner Exception ${e.message}")
                        e.printStackTrace()
                    }
                }
            }
            else -> {
               val tasksOfflineOperationModel = first as TasksOfflineOperationModel
               val completeTaskRepositoryImpl = second as CompleteTaskRepositoryImpl
                // copyToRealm inserts without updating, so if this model has a primary key that is
                // already stored, the call throws.
                if (tasksOfflineOperationModel.isValid) {
                    completeTaskRepositoryImpl.dbHelper.mRealm.copyToRealm(tasksOfflineOperationModel)
                }
            }
        }
    }


}
