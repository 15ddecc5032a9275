/*
 * Realm transaction that deletes every record of realmObject's class whose named field equals the
 * boolean value. It then upserts each valid RealmObject from the new list, so the matching slice
 * is replaced in one step.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject
import java.util.ArrayList

class DBHelperTransaction31 constructor(private val mFieldName :String, private val mFieldValue :Boolean?, private val realmObject:RealmObject, private val tempList :ArrayList<*>):Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(realmObject.javaClass).equalTo(mFieldName, mFieldValue).findAll().deleteAllFromRealm()
        for (obj in tempList) {
            if (obj is RealmObject && obj.isValid) {
                realm.copyToRealmOrUpdate(obj)
            }
        }
    }
}
