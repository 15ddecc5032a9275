/*
 * Stand-in for the Stripe Android SDK's client (com.stripe:stripe-android is not served, and its card tokens
 * come from Stripe's service, which cannot be reached here). createCardToken refuses what Stripe refuses (a
 * publishable key that is no "pk_" key, a number of no known brand, of the wrong length or failing the Luhn
 * check, an expiry that is past, a security code of the wrong length) and otherwise hands back a new token
 * for the card: its brand, last four digits and expiry. Both answers come on the main thread.
 */
package com.stripe.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.android.model.Card
import com.stripe.android.model.CardBrand
import com.stripe.android.model.CardParams
import com.stripe.android.model.Token
import java.util.Calendar
import java.util.UUID

interface ApiResultCallback<in ResultType> {
    fun onSuccess(result: ResultType)
    fun onError(e: Exception)
}

class Stripe(context: Context, private val publishableKey: String) {

    fun createCardToken(
        cardParams: CardParams,
        idempotencyKey: String? = null,
        stripeAccountId: String? = null,
        callback: ApiResultCallback<Token>
    ) {
        val token = try {
            tokenFor(cardParams)
        } catch (e: IllegalArgumentException) {
            Handler(Looper.getMainLooper()).post { callback.onError(e) }
            return
        }
        Handler(Looper.getMainLooper()).post { callback.onSuccess(token) }
    }

    private fun tokenFor(card: CardParams): Token {
        require(publishableKey.startsWith("pk_")) { "Invalid API Key provided: $publishableKey" }
        val number = card.number.filterNot { it == ' ' || it == '-' }
        val brand = CardBrand.fromCardNumber(number)
        require(brand != CardBrand.Unknown && number.length == brand.length && luhn(number)) { "Your card number is incorrect." }
        val now = Calendar.getInstance()
        val year = if (card.expYear < 100) 2000 + card.expYear else card.expYear
        val month = now.get(Calendar.MONTH) + 1
        require(card.expMonth in 1..12 && (year > now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && card.expMonth >= month))) {
            "Your card's expiration date is incorrect."
        }
        require(card.cvc == null || (card.cvc.length == brand.cvcLength && card.cvc.all { it.isDigit() })) {
            "Your card's security code is invalid."
        }
        return Token("tok_" + UUID.randomUUID().toString().replace("-", "").take(24),
            Card(brand, number.takeLast(4), card.expMonth, year, card.name))
    }

    /** Every second digit from the right doubled (less 9 past 9): the sum ends in 0. */
    private fun luhn(number: String): Boolean = number.all { it.isDigit() } &&
        number.reversed().mapIndexed { i, c ->
            val digit = c - '0'
            if (i % 2 == 1) (digit * 2).let { if (it > 9) it - 9 else it } else digit
        }.sum() % 10 == 0
}
