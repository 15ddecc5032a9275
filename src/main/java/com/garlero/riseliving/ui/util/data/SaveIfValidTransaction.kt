package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

/**
 * Saves the realmObject into local database
 *
 * @property target is [RealmObject] that needs to be saved into db
 */
class SaveIfValidTransaction(private val target: RealmObject) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // An invalid target is skipped; a valid one overwrites any row with the same primary key.
        if (target.isValid) {
            realm.copyToRealmOrUpdate(target);
        }
    }
}
