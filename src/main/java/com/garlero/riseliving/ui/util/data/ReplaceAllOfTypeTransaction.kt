package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject

/**
 * Replaces all items of a particular type with tempList objects in local DB
 *
 * @property list is [ArrayList] list of items of a particular type
 * @property tempList is [ArrayList] list of items to replace with
 */
class ReplaceAllOfTypeTransaction(private val list: ArrayList<*>, private val tempList: ArrayList<*>) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // list must be non-empty because only its first item's class is used. All stored objects
        // of that class are deleted before tempList is saved.
        realm.where((list[0] as RealmObject).javaClass).findAll()
            .deleteAllFromRealm()
        for (obj in tempList) {
            if (obj is RealmObject && obj.isValid) {
                realm.copyToRealmOrUpdate(obj as RealmModel)
            }
        }
    }
}
