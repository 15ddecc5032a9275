/*
 * Change listener that passes loaded, valid RealmResults straight to the data-loaded callback as
 * live, managed objects. It then queues an async transaction on the helper's Realm.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmResults

class DBHelperGetObjectListAsyncListener<T> constructor(private val dbDataLoadedListener:OnDBDataLoadedListener, private val helper:DBHelper) : RealmChangeListener<Any> {
    override fun onChange(t: Any) {
        val results: RealmResults<RealmObject> = t as RealmResults<RealmObject>

        if (results.isLoaded && results.isValid) {
            // These are managed results, so the callback must read them on the thread that owns
            // the Realm.
            dbDataLoadedListener.onDBDataLoaded(results)
        }
        helper.mRealm.executeTransactionAsync { }
    }
}
