/*
 * Passes Realm query results to an OnDBDataLoadedListener on every change, then always starts an
 * empty asynchronous transaction on the helper's Realm.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener

import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmResults

class ClassAndFieldsLoadedListener<T>(
    val dbDataLoadedListener: OnDBDataLoadedListener,
    val helper: DBHelper) : RealmChangeListener<Any> {

    override fun onChange(o: Any) {
        val realmResults = o as RealmResults<RealmObject>
        // Unlike the listeners below, this checks only isLoaded, not isValid.
        if (realmResults.isLoaded)
            dbDataLoadedListener.onDBDataLoaded(realmResults)
        helper.mRealm.executeTransactionAsync { }
    }
}
