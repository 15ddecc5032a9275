package com.garlero.riseliving.utils

/** Extra keys and values of the payment screens. */
object Keys {
    const val PAY_FROM = "pay_from"
    const val RENT = "rent"
    const val BANK_ACCOUNTS_TYPE = "bank_accounts_type"
    const val CARDS = "cards"
    const val BANK_ACCOUNTS = "bank_accounts"
    const val COMES_FROM_RESIDENT_HOME = "comes_from_resident_home"
}
