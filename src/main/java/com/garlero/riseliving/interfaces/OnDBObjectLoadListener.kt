package com.garlero.riseliving.interfaces

import io.realm.RealmModel
import io.realm.RealmObject

/**
 * Told when an object asked of the local database is loaded.
 */
interface OnDBObjectLoadListener {
    fun onDBObjectLoad(realmModel: RealmModel)

    /** What an async lookup of DBHelper delivers; passed on to onDBObjectLoad. */
    fun onDBObjectLoadSuccess(realmObject: RealmObject) {
        onDBObjectLoad(realmObject)
    }
}
