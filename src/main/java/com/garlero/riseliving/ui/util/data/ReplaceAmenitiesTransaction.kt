package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject

/**
 * Deletes the amenities of the list's type that have no category and saves the tempList objects in local DB
 *
 * @property list is [ArrayList] list whose first item gives the type to delete
 * @property tempList is [ArrayList] list of items to save
 */
class ReplaceAmenitiesTransaction(private val list: ArrayList<*>, private val tempList: ArrayList<*>) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // list must be non-empty because its first item only supplies the class to query. A null
        // or empty amenityCategoryId counts as uncategorised, so both are deleted.
        realm.where((list[0] as RealmObject).javaClass).isNull("amenityCategoryId")
            .or().equalTo("amenityCategoryId", "")
            .findAll()
            .deleteAllFromRealm()
        for (obj in tempList) {
            if (obj is RealmObject && obj.isValid) {
                realm.copyToRealmOrUpdate(obj as RealmModel)
            }
        }
    }
}
