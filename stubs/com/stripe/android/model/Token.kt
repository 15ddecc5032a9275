/*
 * Stand-in for the Stripe Android SDK's card models (com.stripe:stripe-android is not served): the card's
 * details given to create a token, the token handed back, its card and the card brands told by their numbers.
 */
package com.stripe.android.model

class CardParams(
    val number: String,
    val expMonth: Int,
    val expYear: Int,
    val cvc: String? = null,
    val name: String? = null
)

class Token(val id: String, val card: Card?)

class Card(val brand: CardBrand, val last4: String?, val expMonth: Int?, val expYear: Int?, val name: String?)

/** A brand by the first digits of its numbers, with its numbers' length and its security code's. */
enum class CardBrand(val displayName: String, val length: Int, val cvcLength: Int, private val prefixes: List<IntRange>) {
    AmericanExpress("American Express", 15, 4, listOf(34..34, 37..37)),
    Discover("Discover", 16, 3, listOf(6011..6011, 644..649, 65..65)),
    MasterCard("Mastercard", 16, 3, listOf(51..55, 2221..2720)),
    Visa("Visa", 16, 3, listOf(4..4)),
    Unknown("Unknown", 16, 3, emptyList());

    companion object {
        fun fromCardNumber(number: String): CardBrand = values().firstOrNull { brand ->
            brand.prefixes.any { range ->
                val digits = range.first.toString().length
                number.length >= digits && number.take(digits).toIntOrNull()?.let { it in range } == true
            }
        } ?: Unknown
    }
}
