package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults

/**
 * Listens for changes of staff users from local database and notifies the change to listener
 */
class StaffUsersLoadChangeListener(private val listener: BaseServerDataHelper.StaffUsersDataListener, private val helper: DBHelper) :
    RealmChangeListener<RealmResults<StaffData>> {

    override fun onChange(results: RealmResults<StaffData>) {
        if (results.isLoaded && results.isValid) {
            // The unmanaged copies stay usable after the results change; the safe cast passes null
            // if the copy is not an ArrayList.
            val data = helper.mRealm.copyFromRealm(results)
            listener.onUsersLoaded(data as? ArrayList<StaffData>)
        }
        helper.mRealm.executeTransactionAsync(Realm.Transaction { })
    }
}
