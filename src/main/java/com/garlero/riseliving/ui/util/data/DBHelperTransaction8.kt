/*
 * Realm transaction that inserts or updates each valid RealmObject in the list and skips any other
 * entries; an empty list writes nothing.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject
import java.util.ArrayList

class DBHelperTransaction8 constructor(private val listTemp: ArrayList<*>): Realm.Transaction {
    override fun execute(realm: Realm) {
        for (obj in listTemp) {
            if (obj is RealmObject && obj.isValid) {
                realm.copyToRealmOrUpdate(obj)
            }
        }
    }


}
