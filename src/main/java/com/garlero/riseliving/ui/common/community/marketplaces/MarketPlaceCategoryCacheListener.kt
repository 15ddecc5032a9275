/*
 * Appends cached categories to the fragment's category list, which the edit observer later
 * searches by id. Nothing clears the list first, so each delivery adds to what is already there.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResult

// AddMarketPlaceFragment.getMarketPlaceCategoryFromCache() — OnCacheLoadListener
// for marketplace categories.
class MarketPlaceCategoryCacheListener(
    val fragment: AddMarketPlaceFragment,
) : OnCacheLoadListener<MarketPlaceCategoryResult> {
    override fun onResponse(response: List<MarketPlaceCategoryResult>) {
        fragment.categoryList.addAll(response)
    }
}
