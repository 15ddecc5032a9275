/*
 * Realm transaction that deletes the records of realmObject's class whose named field equals the
 * integer value, then upserts each valid RealmObject from the list.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject
import java.util.ArrayList

class DBHelperTransaction4  constructor(private val mFieldName :String, private val mFieldValue :Int?, private val realmObject:RealmObject, private val tempList :ArrayList<*>):Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(realmObject.javaClass).equalTo(mFieldName, mFieldValue).findAll()
            .deleteAllFromRealm()
        // The delete and the inserts share one transaction, so an exception here rolls back the
        // delete too.
        for (obj in tempList) {
            if (obj is RealmObject && obj.isValid) {
                realm.copyToRealmOrUpdate(obj)
            }
        }
    }
}
