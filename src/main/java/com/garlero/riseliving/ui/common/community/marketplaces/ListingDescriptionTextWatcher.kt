/*
 * Keeps the description's remaining-character counter up to date as the user types.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.text.Editable
import android.text.TextWatcher

// AddMarketPlaceFragment.initUI() — TextWatcher for the marketplace description field.
class ListingDescriptionTextWatcher(
    val fragment: AddMarketPlaceFragment,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The count uses the trimmed text, so spaces at either end cost nothing. For example, 20
        // characters that include 2 trailing spaces show 732.
        fragment.addMarketPlaceBinding.tvDescriptionTextCount.text =
            (750 - fragment.addMarketPlaceBinding.etDescription.text.trim().length).toString()
    }

    override fun afterTextChanged(s: Editable?) {}
}
