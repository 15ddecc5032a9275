package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

/**
 * Replaces all items from local database with the provided item
 *
 * @property target is [RealmObject] to replace with all items of db
 */
class ReplaceAllTransaction(private val target: RealmObject) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // Every stored object of target's class is deleted, even when target is invalid and
        // nothing is inserted.
        realm.where(target.javaClass).findAll()?.deleteAllFromRealm()
        if (target.isValid) {
            realm.insert(target)
        }
    }
}
