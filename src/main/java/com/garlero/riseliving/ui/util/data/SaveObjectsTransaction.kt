package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject

/**
 * Save objects to local database
 *
 * @property tempList is [ArrayList<*>] list of objects that needs to be saved into local database
 */
class SaveObjectsTransaction(private val tempList: ArrayList<*>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // Elements that are not RealmObjects, or are no longer valid, are skipped; the rest are
        // inserted or updated by primary key.
        for (obj in tempList) {
            if (obj is RealmObject && obj.isValid) {
                realm.copyToRealmOrUpdate(obj as RealmModel)
            }
        }
    }
}
