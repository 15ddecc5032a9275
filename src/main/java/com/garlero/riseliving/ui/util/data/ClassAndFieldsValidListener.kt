/*
 * Passes Realm query results to an OnDBDataLoadedListener only when they are both loaded and still
 * valid, then starts an empty asynchronous transaction on the helper's Realm after every change.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener

import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmResults

class ClassAndFieldsValidListener<T>(
    val dbDataLoadedListener: OnDBDataLoadedListener,
    val helper: DBHelper) : RealmChangeListener<Any> {

    override fun onChange(o: Any) {
        val realmResults = o as RealmResults<RealmObject>
        if (realmResults.isLoaded && realmResults.isValid)
            dbDataLoadedListener.onDBDataLoaded(realmResults)
        helper.mRealm.executeTransactionAsync { }
    }
}
