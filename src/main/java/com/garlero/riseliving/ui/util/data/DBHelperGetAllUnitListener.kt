/*
 * Change listener that forwards a query's live RealmResults to a data-loaded callback without
 * copying them. It then queues an async transaction on the helper's Realm.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmResults

class DBHelperGetAllUnitListener constructor(private val dbDataLoadedListener:OnDBDataLoadedListener, private val helper:DBHelper) : RealmChangeListener<Any> {
    override fun onChange(t: Any) {
        val results: RealmResults<RealmObject> = t as RealmResults<RealmObject>

        // Results that are still loading, or that belong to a closed Realm, are not passed on, but
        // the transaction below still runs.
        if (results.isLoaded && results.isValid) {
            dbDataLoadedListener.onDBDataLoaded(results)
        }
        helper.mRealm.executeTransactionAsync { }

    }
}
