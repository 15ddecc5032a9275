/*
 * Change listener that, once the results are loaded and valid, detaches them with copyFromRealm
 * and gives the copies to a cache callback. It then starts DBHelperGetCacheArrayListTransaction
 * asynchronously.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDbCacheLoadListener
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults
import java.util.ArrayList

class DBHelperGetCacheArrayListListener<T> constructor(private val dbCacheLoadListener: OnDbCacheLoadListener<T>,private val helper:DBHelper):  RealmChangeListener<RealmResults<T>> {
    override fun onChange(results: RealmResults<T>?) {
        val results: RealmResults<T?> = results as RealmResults<T?>

        if (results.isLoaded && results.isValid) {
            val tempList = helper.mRealm.copyFromRealm(results as RealmResults<RealmModel>)
            // The callback receives null when the copied list is not an ArrayList.
            dbCacheLoadListener.onResponse(tempList as? ArrayList<T?>)
        }
        // This runs on every change, including ones where nothing was passed to the callback.
        helper.mRealm.executeTransactionAsync(DBHelperGetCacheArrayListTransaction)

    }
}
