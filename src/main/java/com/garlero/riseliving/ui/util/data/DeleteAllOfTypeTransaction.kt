package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

/**
 * Delete all realmObjects from its type
 *
 * @property target is the [RealmObject] object of its type to delete
 */
class DeleteAllOfTypeTransaction(private val target: RealmObject) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // Deletes every stored object of target's runtime class; when none are stored, nothing is
        // deleted.
        realm.where(target.javaClass).findAll()?.deleteAllFromRealm()
    }
}
