/*
 * Realm transaction whose classId picks between replacing a whole table with one object and
 * upserting a guest-details object.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse

import io.realm.Realm
import io.realm.RealmObject

class ReplaceOrSaveObjectTransaction(private val obj: RealmObject, private val classId: Int) : Realm.Transaction {
    override fun execute(realm: Realm) {
    when(classId){
        // Clears every stored row of obj's class before inserting it; other values need a
        // GuestDetailsResponse.
        0 ->{
            realm.where(obj.javaClass)?.findAll()?.deleteAllFromRealm()
            realm.insert(obj)
        }
        else -> {
             if ((obj as GuestDetailsResponse).isValid) {
                realm.copyToRealmOrUpdate(obj)
            }
        }
    }
    }
}
