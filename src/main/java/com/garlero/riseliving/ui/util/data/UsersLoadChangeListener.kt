package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.user.UsersData

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults

/**
 * Listens for changes from local database and notifies the change to listener
 *
 * @property listener is [BaseServerDataHelper.UsersDataListener] listener that needs to be notified when a change occurs
 * @property helper is [DBHelper]
 */
class UsersLoadChangeListener(private val listener: BaseServerDataHelper.UsersDataListener, private val helper: DBHelper) :
    RealmChangeListener<RealmResults<UsersData>> {

    override fun onChange(results: RealmResults<UsersData>) {
        if (results.isLoaded && results.isValid) {
            // The copies are unmanaged, so the listener can keep them after the results change or
            // the Realm closes.
            val data = helper.mRealm.copyFromRealm(results)
            // The safe cast passes null when the copied list is not an ArrayList.
            listener.onUsersLoaded(data as? ArrayList<UsersData>)
        }
        helper.mRealm.executeTransactionAsync(Realm.Transaction { })
    }
}
