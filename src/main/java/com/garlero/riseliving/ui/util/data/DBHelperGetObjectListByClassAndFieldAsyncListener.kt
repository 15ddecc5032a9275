/*
 * Change listener for a class-and-field query that hands loaded, valid live results to the
 * data-loaded callback. It then queues an async transaction on the helper's Realm whether or not
 * anything was delivered.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmResults

class  DBHelperGetObjectListByClassAndFieldAsyncListener<T> constructor(private val dbDataLoadedListener:OnDBDataLoadedListener, private val helper:DBHelper):
    RealmChangeListener<Any> {
    override fun onChange(`object`: Any) {
        val results: RealmResults<RealmObject> = `object` as RealmResults<RealmObject>
        // A result set that is not yet loaded or is invalid is skipped without notifying the
        // callback.
        if (results.isLoaded && results.isValid) {
            dbDataLoadedListener.onDBDataLoaded(results)
        }
        helper.mRealm.executeTransactionAsync { }
    }
}
