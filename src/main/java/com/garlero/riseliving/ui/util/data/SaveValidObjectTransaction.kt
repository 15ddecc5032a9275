package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

/**
 * Saves a valid realmObject into local database
 *
 * @property target is [RealmObject] to save into db
 * @property helper is [DBHelper] db helper object
 */
class SaveValidObjectTransaction(private val target : RealmObject, private val helper : DBHelper) : Realm.Transaction {
    override fun execute(realm: Realm) {
        if (target.isValid) {
            // This writes through helper.mRealm, not the realm argument; an invalid target is
            // skipped.
            helper.mRealm.copyToRealmOrUpdate(target);
        }
    }
}
