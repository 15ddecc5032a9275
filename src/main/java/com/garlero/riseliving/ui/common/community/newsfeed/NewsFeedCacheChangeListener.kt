/*
 * Reacts to changes in a cached Realm query by handing the loaded rows to a cache-load listener as
 * news feed items. It then starts an async transaction with DataListTransaction on every change.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataListTransaction
import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmResults

class NewsFeedCacheChangeListener<T : RealmObject>(
    private val helper: DBHelper,
    private val dbDataLoadedListener: OnCacheLoadListener<NewsFeedItem>,
) : RealmChangeListener<RealmResults<T>> {
    override fun onChange(results: RealmResults<T>) {
        if (results.isLoaded) {
            // Only deliver the cached list when every result is a NewsFeedItem
            val data: ArrayList<NewsFeedItem>? = results
                .asSequence()
                .mapNotNull { it as? NewsFeedItem }
                .toCollection(ArrayList())
                .takeIf { it.size == results.size }

            // Data is delivered only when the cast kept every row and the results are still valid.
            if (data != null && results.isValid && results.isValid) {
                dbDataLoadedListener.onResponse(data)
            }
        }

        // This runs on every change, whether or not the results were loaded or delivered.
        helper.mRealm.executeTransactionAsync(DataListTransaction)
    }
}
