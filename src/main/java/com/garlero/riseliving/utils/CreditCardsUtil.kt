/*
 * Maps a card brand name to the drawable of its card logo, falling back to a generic icon when no
 * brand matches.
 */
package com.garlero.riseliving.utils

import com.garlero.riseliving.R
import com.stripe.android.model.CardBrand

class CreditCardsUtil {

    companion object {
        fun getLogo(cardBrand: String): Int {
            // Both the input and each display name are lowercased with the app locale, so matching
            // ignores case: an all-caps brand string matches the brand whose display name differs
            // from it only in case. Branches are tried in order and the first equal one wins.
            return when (val key: String = cardBrand.lowercase(LocaleHelper.getAppLocale())) {
                CardBrand.AmericanExpress.displayName.lowercase(LocaleHelper.getAppLocale()) -> R.drawable.stripe_ic_amex
                CardBrand.DinersClub.displayName.lowercase(LocaleHelper.getAppLocale()) -> R.drawable.stripe_ic_diners
                CardBrand.Discover.displayName.lowercase(LocaleHelper.getAppLocale()) -> R.drawable.stripe_ic_discover
                CardBrand.JCB.displayName.lowercase(LocaleHelper.getAppLocale()) -> R.drawable.stripe_ic_jcb
                CardBrand.MasterCard.displayName.lowercase(LocaleHelper.getAppLocale()) -> R.drawable.stripe_ic_mastercard
                CardBrand.Visa.displayName.lowercase(LocaleHelper.getAppLocale()) -> R.drawable.stripe_ic_visa
                CardBrand.UnionPay.displayName.lowercase(LocaleHelper.getAppLocale()) -> R.drawable.stripe_ic_unionpay
                else -> R.drawable.stripe_ic_unknown
            }
        }
    }
}
