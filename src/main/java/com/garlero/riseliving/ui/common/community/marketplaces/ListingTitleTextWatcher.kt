/*
 * Updates the title's remaining-character counter on each change and then re-checks the submit
 * button.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.text.Editable
import android.text.TextWatcher

// AddMarketPlaceFragment.initUI() — TextWatcher for the marketplace title field.
class ListingTitleTextWatcher(
    val fragment: AddMarketPlaceFragment,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The limit counts trimmed characters. For example, "  Sofa  " trims to 4 and shows 46.
        fragment.addMarketPlaceBinding.tvTitleTextCount.text =
            (50 - fragment.addMarketPlaceBinding.etTitle.text.trim().length).toString()
        fragment.changeSubmitButtonBG()
    }

    override fun afterTextChanged(s: Editable?) {}
}
