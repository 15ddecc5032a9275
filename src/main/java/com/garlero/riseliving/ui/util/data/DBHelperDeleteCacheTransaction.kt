/*
 * Realm transaction that deletes every stored record whose "id" field equals the given string,
 * with the query built on the RealmObject base class.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

class DBHelperDeleteCacheTransaction constructor(private val fieldValue:String):Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(RealmObject::class.java).equalTo("id", fieldValue).findAll()
            ?.deleteAllFromRealm()
    }
}
