package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

/**
 * Deletes the first realmObject that matches the field with the value from local database
 *
 * @property helper is [DBHelper] helper object
 * @property target is [RealmObject] object to delete the first item from
 * @property fieldName is [String] field name of the realmObject to match
 * @property fieldValue is [String] field value of the realmObject to match
 */
class DeleteFirstMatchTransaction(private val helper: DBHelper, private val target: RealmObject, private val fieldName: String, private val fieldValue: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // This queries helper.mRealm, not the realm argument of execute. Only the first match is
        // removed, and nothing happens when nothing matches.
        val result = helper.mRealm.where(target.javaClass)?.equalTo(fieldName, fieldValue)
            ?.findFirst() as RealmObject?
        result?.deleteFromRealm()
    }
}
