/*
 * Realm transaction that deletes every record of the first element's class whose named field
 * equals a string value, then upserts each valid RealmObject from the new list. Together these
 * steps replace that filtered slice of the table.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject
import java.util.ArrayList

class DBHelperTransaction30 constructor(private val realmListTemp:ArrayList<*>, private val mFieldName :String,private val mFieldValue :String,private val tempList :ArrayList<*>):Realm.Transaction {
    override fun execute(realm: Realm) {
        // realmListTemp must hold at least one element, because only its class picks the table.
        realm.where((realmListTemp[0] as RealmObject).javaClass).equalTo(mFieldName, mFieldValue).findAll().deleteAllFromRealm()
        for (obj in tempList) {
            if (obj is RealmObject && obj.isValid) {
                realm.copyToRealmOrUpdate(obj)
            }
        }
    }
}
