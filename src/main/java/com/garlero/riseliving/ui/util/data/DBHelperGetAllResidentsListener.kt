/*
 * Change listener for a Realm query. When the results are loaded and valid, it copies them out of
 * Realm as plain objects and hands them to a users listener. It then queues an async transaction
 * on the helper's Realm on every call, loaded or not.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.UserContact
import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmResults
import java.util.ArrayList

class DBHelperGetAllResidentsListener<T> constructor(private val listener : BaseServerDataHelper.UsersDataListener,private val helper:DBHelper) : RealmChangeListener<Any> {
    override fun onChange(t: Any) {
        val results: RealmResults<RealmObject?> = t as RealmResults<RealmObject?>
        if (results.isLoaded && results.isValid) {
            val tempList =
                helper.mRealm.copyFromRealm(results as RealmResults<RealmObject?>)
            // The safe cast passes null when the copied list is not an ArrayList.
            listener.onUsersLoaded(tempList as? ArrayList<UserContact>)
        }
        helper.mRealm.executeTransactionAsync { }
    }
}
