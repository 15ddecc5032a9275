/*
 * Realm transaction that deletes the first record of mObject's class whose "id" equals the given
 * string; when nothing matches, the Realm is left unchanged.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

class DBHelperTransaction9 constructor(private val mResult: DBHelper, private val mObject: RealmObject, private val id: String):Realm.Transaction {

    override fun execute(realm: Realm) {
        val obj = mResult.mRealm.where(mObject.javaClass).equalTo("id", id).findFirst()
        obj?.deleteFromRealm()
    }

}
