/*
 * Realm change listener that turns loaded results into a category list for the cache listener.
 * After that it starts DBHelper's follow-up async transaction on every change.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResult
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DBHelperGetDataList13
import io.realm.RealmChangeListener
import io.realm.RealmResults

// AddMarketPlaceFragment.getMarketPlaceCategoryFromCache(): once the results are loaded
// and all of them are categories, hands them to the listener, then runs DBHelper's
// follow-up transaction.
class MarketPlaceCategoryCacheChangeListener<T>(
    val helper: DBHelper,
    val dbDataLoadedListener: OnCacheLoadListener<MarketPlaceCategoryResult>,
) : RealmChangeListener<RealmResults<T>> {
    override fun onChange(results: RealmResults<T>) {
        if (results.isLoaded) {
            // Only category entries are collected. If any entry has another type, the sizes differ
            // below and the whole list is dropped: 5 results holding 4 categories deliver nothing.
            var list: ArrayList<MarketPlaceCategoryResult>? = ArrayList<MarketPlaceCategoryResult>()
            for (it in results) {
                if (it is MarketPlaceCategoryResult) {
                    list?.add(it)
                }
            }

            if (list?.size != results.size) {
                list = null
            }

            if (list != null) {
                // The list is delivered only while the results are still valid.
                if (results.isValid && results.isValid) {
                    dbDataLoadedListener.onResponse(list)
                }
            }
        }
        // This runs on every change, whether or not the results were loaded or delivered.
        helper.mRealm.executeTransactionAsync(DBHelperGetDataList13)
    }
}
