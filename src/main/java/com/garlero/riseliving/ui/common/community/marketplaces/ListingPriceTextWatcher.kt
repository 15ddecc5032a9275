/*
 * After each edit to the price field, this clears a field that holds only the dollar sign. It
 * passes other non-blank input without the sign to the fragment's price setter, then refreshes the
 * submit button.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.text.Editable
import android.text.TextWatcher

// AddMarketPlaceFragment.initUI() — TextWatcher for the marketplace price field.
class ListingPriceTextWatcher(
    val fragment: AddMarketPlaceFragment,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (fragment.addMarketPlaceBinding.etPrice.text.trim().contains("$")) {
            // Only the currency sign is left
            if (fragment.addMarketPlaceBinding.etPrice.text.trim().length < 2) {
                // setText triggers this watcher again; the empty text then skips both branches.
                fragment.addMarketPlaceBinding.etPrice.setText("")
            }
        } else {
            if (fragment.addMarketPlaceBinding.etPrice.text.trim().isNotEmpty()) {
                // Text that already contains "$" never reaches the setter, so "$5", for example,
                // is left unchanged.
                fragment.setMarketPlacePrice(
                    fragment.addMarketPlaceBinding.etPrice.text.toString(),
                )
            }
        }
        fragment.changeSubmitButtonBG()
    }
}
