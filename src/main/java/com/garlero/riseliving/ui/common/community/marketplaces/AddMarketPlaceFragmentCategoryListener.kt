/*
 * Passes category-picker events back into AddMarketPlaceFragment, storing the picked category
 * before refreshing its category view.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResult

class AddMarketPlaceFragmentCategoryListener constructor(private val fragment: AddMarketPlaceFragment) : MarketPlaceCategoryFragment.Listener {
    override fun onDismissFragment() {
        fragment.marketPlaceCategoryFragment = null
    }

    override fun onCategorySelect() {
        fragment.clearSelectedCategory()
        // Each selected item overwrites the id and name, so with several selected the last one
        // wins, and with none they are not assigned here.
        fragment.marketPlaceCategoryFragment?.categoryList?.filter { it.isSelected }
            ?.map {
                fragment.marketPlaceCategoryId = it.id
                fragment.marketPlaceCategoryName = it.name
            }
        fragment.resetMarketPlaceCategoryView()
    }
}
