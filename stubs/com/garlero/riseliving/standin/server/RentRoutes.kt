/*
 * Stand-in for the rent and payments part of the app's server (the resident's rent screens call it):
 *   GET  api/property/payment-setting  the payment settings of the caller's property (the fee of an
 *        instant bank verification and the property fee / admin commission percentages a one-time
 *        payment is charged);
 *   GET  api/payments/sources          which payment kinds the property takes (ach/card source, 0 = none);
 *   GET  api/payments/due-amount       what the caller's unit owes and whether it may pay now;
 *   GET  api/ledger                    the unit's ledger, newest first, a page of 10 at a time, filtered by
 *        from_date / to_date (yyyy-MM-dd), each row with the running balance after it;
 *   GET  api/payments/cards            the caller's saved cards; POST api/payments/cards/default and
 *        DELETE api/payments/cards (card_id) make one the default / delete it (the next one becomes the default);
 *        PUT api/payments/cards (card_id, name, exp_month, exp_year, street, apartment, city, state, zip,
 *        country) changes a card's name on the card, expiry and billing address (an expiry past is refused);
 *        POST api/payments/cards (stripe_token, type, last_four and the same details) saves a new card from
 *        the token that the Stripe stand-in made of it (a token is used once); GET api/payments/stripe-key
 *        the Stripe publishable key of a property that takes cards through Stripe (card source not 0 or 3);
 *   POST api/payments/one-time         pays an amount with a saved card or bank account: a payment row on
 *        the ledger and the unit's balance goes down by the amount (the fee is the processor's);
 *   GET  api/payments/bank-accounts    the caller's bank accounts ("accounts", and as the cart's payment
 *        lists take them, "bank_accounts" with her "saved_cards"), the payment terms and the instant
 *        verification fee; POST api/payments/bank-accounts/verify (bank_account_id, amount1, amount2)
 *        verifies a pending account when the two amounts are the micro-deposits the server sent to it;
 *        POST api/payments/bank-accounts/default (bank_account_id) makes a verified account the default;
 *   POST api/payments/plaid/link-token  a Plaid Link token for the caller; POST api/payments/plaid/verify
 *        takes the public token Plaid Link handed back for it ("link-X" gives "public-X") and the account
 *        chosen, and gives a processor token for that account; POST api/payments/bank-accounts saves the
 *        account of a processor token with its holder's name and email: pending, two micro-deposits (the
 *        cents kept with it) sent to it; its number ends with the Plaid account id's last four characters;
 *   GET  api/payments/processing-fee   the fee of an amount by card (the property fee and admin commission
 *        percentages) or by bank account (none);
 *   GET/POST api/payments/recurring    the caller's auto-pay rule for the unit / saves it (query parameters:
 *        status "1"/"0", date 1-31, amount, payment_type and source_id of a card or verified bank account).
 * Part of the stand-in server: StandInServer routes these requests here. The data is kept per
 * StandInStore (seeded for prop-1 on first use: Alice's unit 101 owes December's rent, she has one saved
 * cards and one verified bank account); tests read and change it through RentRoutes.settingsOf(store) / dataOf(store). The unit's balance
 * is the one ReservationRoutes keeps (GET api/ledger/balance, which bookings are charged to): the seed's
 * rent and each payment change it there.
 *
 * Errors: 401 {"msg"} without a valid token; 404 an unknown card or account; 422 {"msg"} a card's expiry
 * that is no month or is past, a payment of
 * no amount, of an amount that does not add up, or at a property that takes no payments of that kind;
 * 422 {"err"} an auto-pay rule turned on without an amount, a day or a payment method.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.util.Locale
import java.util.WeakHashMap

object RentRoutes {

    private const val PAYMENT_SETTING = "/api/property/payment-setting"
    private const val SOURCES = "/api/payments/sources"
    private const val DUE_AMOUNT = "/api/payments/due-amount"
    private const val LEDGER = "/api/ledger"
    private const val CARDS = "/api/payments/cards"
    private const val DEFAULT_CARD = "/api/payments/cards/default"
    private const val STRIPE_KEY = "/api/payments/stripe-key"
    private const val ONE_TIME = "/api/payments/one-time"
    private const val BANK_ACCOUNTS = "/api/payments/bank-accounts"
    private const val PLAID_LINK_TOKEN = "/api/payments/plaid/link-token"
    private const val PLAID_VERIFY = "/api/payments/plaid/verify"
    private const val VERIFY_BANK_ACCOUNT = "/api/payments/bank-accounts/verify"
    private const val DEFAULT_BANK_ACCOUNT = "/api/payments/bank-accounts/default"
    private const val PROCESSING_FEE = "/api/payments/processing-fee"
    private const val RECURRING = "/api/payments/recurring"
    private val PATHS = setOf(PAYMENT_SETTING, SOURCES, DUE_AMOUNT, LEDGER, CARDS, DEFAULT_CARD, STRIPE_KEY, ONE_TIME, BANK_ACCOUNTS, VERIFY_BANK_ACCOUNT, DEFAULT_BANK_ACCOUNT, PLAID_LINK_TOKEN, PLAID_VERIFY, PROCESSING_FEE, RECURRING)
    const val AUTO_PAY_SAVED = "Auto payment info saved successfully."
    private const val PAGE_SIZE = 10

    /** One property's payment settings; a source of 0 means the property takes no payments of that kind. */
    class PaymentSettings(
        var instantBankVerificationFee: Double = 0.0,
        var propertyFeePercentage: Double = 0.0,
        var adminCommissionRatePercentage: Double = 0.0,
        var achPaymentSource: Int = 0,
        var cardPaymentSource: Int = 0,
        var paymentAccepted: Boolean = true,
    )

    /** A ledger row of a unit: a charge (amount > 0) or a payment (amount < 0). */
    class LedgerEntry(val id: String, val unitId: String, val date: LocalDate, val description: String, val amount: Double)

    class SavedCard(val id: String, val userId: String, val type: String, val lastFour: String, var isDefault: Boolean) {
        var holderName: String? = null
        var expMonth: Int? = null
        var expYear: Int? = null
        var billing: BillingAddress? = null
    }

    class BillingAddress(val street: String, val apartment: String, val city: String, val state: String, val zip: String, val country: String)

    /**
     * A bank account; status "verified" or "pending" (micro-deposits not yet confirmed): deposits are
     * the two amounts sent to a pending account, which verifying it must give back.
     */
    class BankAccount(
        val id: String, val userId: String, val bankName: String, val accountType: String,
        val accountNumber: String, var status: String, var isDefault: Boolean = false,
        val deposits: List<Double> = emptyList(),
    )

    /** A unit's auto-pay rule: paymentType "credit_debit_card" or "bank_account". */
    class AutoPayRule(
        val userId: String, val unitId: String, var status: Boolean, var date: String, var amount: Double,
        var paymentType: String, var sourceId: String?,
    )

    /** A payment made: source "card" or "bank_account". */
    class Payment(
        val id: String, val userId: String, val unitId: String, val source: String, val sourceId: String,
        val amount: Double, val processingFee: Double, val totalAmount: Double,
    )

    class RentData {
        val entries = ArrayList<LedgerEntry>()
        val cards = ArrayList<SavedCard>()
        val bankAccounts = ArrayList<BankAccount>()
        val autoPayRules = ArrayList<AutoPayRule>()
        val payments = ArrayList<Payment>()
        /** Plaid Link tokens given out, by token: the user's id; processor tokens: the user's id and the Plaid account id. */
        val linkTokens = HashMap<String, String>()
        val processorTokens = HashMap<String, Pair<String, String>>()
        /** The Stripe card tokens cards were saved from. */
        val cardTokens = HashSet<String>()
        private var nextId = 1
        fun newId(prefix: String): String = prefix + (nextId++)
    }

    private val settingsByStore = WeakHashMap<StandInStore, MutableMap<String, PaymentSettings>>()
    private val dataByStore = WeakHashMap<StandInStore, RentData>()

    /** The payment settings by property id of the server that serves store. */
    fun settingsOf(store: StandInStore): MutableMap<String, PaymentSettings> = synchronized(settingsByStore) {
        settingsByStore.getOrPut(store) {
            LinkedHashMap<String, PaymentSettings>().apply {
                put("prop-1", PaymentSettings(instantBankVerificationFee = 1.5, propertyFeePercentage = 3.0,
                    adminCommissionRatePercentage = 2.0, achPaymentSource = 1, cardPaymentSource = 1))
            }
        }
    }

    /** The rent data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): RentData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded(store) }
    }

    /**
     * Unit 101 (Alice): November's rent, paid, and December's rent, open (1500.00 added to the unit's
     * balance); Alice's saved Visa 4242 (her default) and Mastercard 5454, and her verified Chase checking account (her default).
     */
    private fun seeded(store: StandInStore): RentData {
        val data = RentData()
        val year = LocalDate.now().year
        data.entries += LedgerEntry(data.newId("ledger-"), "unit-101", LocalDate.of(year, 11, 1), "Rent - November", 1500.0)
        data.entries += LedgerEntry(data.newId("ledger-"), "unit-101", LocalDate.of(year, 11, 3), "Payment - thank you", -1500.0)
        data.entries += LedgerEntry(data.newId("ledger-"), "unit-101", LocalDate.of(year, 12, 1), "Rent - December", 1500.0)
        data.cards += SavedCard(data.newId("card-"), "user-alice", "Visa", "4242", isDefault = true)
        data.cards += SavedCard(data.newId("card-"), "user-alice", "Mastercard", "5454", isDefault = false)
        data.bankAccounts += BankAccount(data.newId("bank-"), "user-alice", "Chase", "checking", "000123456789", "verified", isDefault = true)
        val reservations = ReservationRoutes.dataOf(store)
        synchronized(reservations) {
            reservations.ledgerBalances["unit-101"] = (reservations.ledgerBalances["unit-101"] ?: 0.0) + 1500.0
        }
        return data
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = route.substringAfter(' ') in PATHS

    /**
     * Answers one request; error(status, body) makes the exception the server turns into an
     * error answer.
     */
    fun route(
        store: StandInStore,
        method: String,
        path: String,
        query: Map<String, List<String>>,
        body: JsonObject,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = signedIn(account, error)
        // A property without settings of its own takes no fees and no payments.
        val settings = synchronized(settingsByStore) { settingsOf(store)[caller.propertyId] }
            ?: PaymentSettings(paymentAccepted = false)
        val data = dataOf(store)
        fun param(name: String): String? = query[name]?.firstOrNull()?.takeIf { it.isNotEmpty() }
        return synchronized(data) {
            when ("$method $path") {
                "GET $PAYMENT_SETTING" -> ok(JsonObject().apply {
                    addProperty("instant_bank_verification_fee", money(settings.instantBankVerificationFee))
                    addProperty("property_fee_percentage", settings.propertyFeePercentage)
                    addProperty("admin_commission_rate_percentage", settings.adminCommissionRatePercentage)
                })
                "GET $SOURCES" -> ok(JsonObject().apply {
                    addProperty("ach_payment_source", settings.achPaymentSource)
                    addProperty("card_payment_source", settings.cardPaymentSource)
                })
                "GET $DUE_AMOUNT" -> ok(JsonObject().apply {
                    addProperty("due_amount", money(balanceOf(store, unitOf(caller, error))))
                    addProperty("payment_accepted", settings.paymentAccepted &&
                        (settings.achPaymentSource != 0 || settings.cardPaymentSource != 0))
                })
                "GET $LEDGER" -> ledger(store, data, unitOf(caller, error), param("page")?.toIntOrNull() ?: 0,
                    param("from_date"), param("to_date"), error)
                "GET $CARDS" -> ok(cardsJson(data, caller))
                "POST $DEFAULT_CARD", "DELETE $CARDS" -> {
                    val mine = data.cards.filter { it.userId == caller.id }
                    val card = mine.firstOrNull { it.id == param("card_id") } ?: throw error(404, message("No such card."))
                    if (method == "DELETE") {
                        data.cards.remove(card)
                        if (card.isDefault) data.cards.firstOrNull { it.userId == caller.id }?.isDefault = true
                    } else {
                        mine.forEach { it.isDefault = it === card }
                    }
                    JsonObject().apply {
                        addProperty("code", 200)
                        addProperty("msg", if (method == "DELETE") "Your card was deleted." else "Your default card was changed.")
                    }
                }
                "GET $STRIPE_KEY" -> {
                    // Card source 3 is Adyen's (AutoPaymentActivity): no Stripe key there.
                    if (settings.cardPaymentSource == 0 || settings.cardPaymentSource == 3) throw error(422, message("Your property does not take cards through Stripe."))
                    ok(JsonObject().apply { addProperty("stripe_public_key", "pk_test_" + caller.propertyId) })
                }
                "POST $CARDS", "PUT $CARDS" -> {
                    val card = if (method == "PUT") {
                        data.cards.firstOrNull { it.id == param("card_id") && it.userId == caller.id }
                            ?: throw error(404, message("No such card."))
                    } else {
                        if (settings.cardPaymentSource == 0) throw error(422, message("Your property does not take cards."))
                        param("stripe_token")?.takeIf { it.startsWith("tok_") && it !in data.cardTokens }
                            ?: throw error(422, message("The card's token is missing or was used."))
                        val type = param("type") ?: throw error(422, message("The card's brand is missing."))
                        val lastFour = param("last_four")?.takeIf { it.length == 4 } ?: throw error(422, message("The card's last four digits are missing."))
                        SavedCard(data.newId("card-"), caller.id, type, lastFour, isDefault = data.cards.none { it.userId == caller.id })
                    }
                    val month = param("exp_month")?.toIntOrNull()?.takeIf { it in 1..12 }
                        ?: throw error(422, message("Your card's expiration month is invalid."))
                    val year = param("exp_year")?.toIntOrNull()
                        ?: throw error(422, message("Your card's expiration year is invalid."))
                    val today = LocalDate.now()
                    if (year < today.year || (year == today.year && month < today.monthValue))
                        throw error(422, message("Your card has expired."))
                    card.holderName = param("name")
                    card.expMonth = month
                    card.expYear = year
                    card.billing = BillingAddress(param("street") ?: "", param("apartment") ?: "", param("city") ?: "",
                        param("state") ?: "", param("zip") ?: "", param("country") ?: "")
                    if (card !in data.cards) {
                        data.cards += card
                        data.cardTokens += param("stripe_token")!!
                    }
                    JsonObject().apply {
                        addProperty("code", 200)
                        addProperty("msg", if (method == "PUT") "Your card was updated." else "Your card was added.")
                    }
                }
                "POST $VERIFY_BANK_ACCOUNT", "POST $DEFAULT_BANK_ACCOUNT" -> {
                    val mine = data.bankAccounts.filter { it.userId == caller.id }
                    val account = mine.firstOrNull { it.id == param("bank_account_id") }
                        ?: throw error(404, message("No such bank account."))
                    if (path == VERIFY_BANK_ACCOUNT) {
                        if (account.status == "verified") throw error(422, message("This bank account is already verified."))
                        // Compared in cents: "0.32" and ".32" are the same deposit.
                        fun cents(text: String?) = text?.trim()?.toBigDecimalOrNull()?.movePointRight(2)?.toLong()
                        val given = listOf(cents(param("amount1")), cents(param("amount2")))
                        if (given.sortedBy { it } != account.deposits.map { Math.round(it * 100) }.sorted()) {
                            throw error(422, message("The amounts do not match the deposits sent to your account."))
                        }
                        account.status = "verified"
                    } else {
                        if (account.status != "verified") throw error(422, message("Verify this bank account first."))
                        mine.forEach { it.isDefault = it === account }
                    }
                    JsonObject().apply {
                        addProperty("code", 200)
                        addProperty("msg", if (path == VERIFY_BANK_ACCOUNT) "Your bank account was verified." else "Your default bank account was changed.")
                    }
                }
                "POST $PLAID_LINK_TOKEN" -> {
                    val token = data.newId("link-sandbox-")
                    data.linkTokens[token] = caller.id
                    ok(JsonObject().apply { addProperty("link_token", token) })
                }
                "POST $PLAID_VERIFY" -> {
                    val linkToken = body.str("public_token")?.takeIf { it.startsWith("public-") }?.let { "link-" + it.removePrefix("public-") }
                    val accountId = body.str("account_id")
                    if (linkToken == null || data.linkTokens[linkToken] != caller.id || accountId == null) {
                        throw error(422, message("This bank link is not valid."))
                    }
                    data.linkTokens.remove(linkToken)
                    val processorToken = data.newId("processor-sandbox-")
                    data.processorTokens[processorToken] = caller.id to accountId
                    ok(JsonObject().apply { addProperty("processor_token", processorToken) })
                }
                "POST $BANK_ACCOUNTS" -> {
                    val processorToken = body.str("processor_token")
                    val linked = data.processorTokens[processorToken]
                    if (linked == null || linked.first != caller.id || linked.second != body.str("account_id")) {
                        throw error(422, message("This bank link is not valid."))
                    }
                    if (listOf("account_holder_first_name", "account_holder_last_name", "account_holder_email").any { body.str(it).isNullOrBlank() }) {
                        throw error(422, message("Enter the account holder's name and email."))
                    }
                    data.processorTokens.remove(processorToken)
                    // Two different deposits of 1 to 99 cents.
                    val cents = (1..99).shuffled().take(2)
                    data.bankAccounts += BankAccount(data.newId("bank-"), caller.id, body.str("bank_name") ?: "Bank",
                        body.str("bank_account_type") ?: "checking", linked.second.takeLast(4), "pending",
                        deposits = cents.map { it / 100.0 })
                    JsonObject().apply {
                        addProperty("code", 200)
                        addProperty("msg", "We sent two small deposits to your bank account: verify it with their amounts.")
                    }
                }
                "POST $ONE_TIME" -> pay(store, data, settings, caller, unitOf(caller, error), body, error)
                "GET $BANK_ACCOUNTS" -> ok(JsonObject().apply {
                    add("accounts", JsonArray().apply {
                        data.bankAccounts.filter { it.userId == caller.id }.forEach { account ->
                            add(JsonObject().apply {
                                addProperty("_id", account.id)
                                addProperty("bank_name", account.bankName)
                                addProperty("account_type", account.accountType)
                                addProperty("bank_status", account.status)
                                addProperty("account_number", account.accountNumber.takeLast(4))
                                addProperty("is_default_source", account.isDefault)
                            })
                        }
                    })
                    add("bank_accounts", JsonArray().apply {
                        data.bankAccounts.filter { it.userId == caller.id }.forEach { account ->
                            add(JsonObject().apply {
                                addProperty("_id", account.id)
                                addProperty("bank_name", account.bankName)
                                addProperty("last_four", account.accountNumber.takeLast(4).toLongOrNull())
                                addProperty("status", account.status)
                                addProperty("gateway_name", "stripe")
                                addProperty("stripe_bank_id", account.id)
                                addProperty("is_default_source", account.isDefault)
                                addProperty("is_deleted", false)
                            })
                        }
                    })
                    add("saved_cards", cardsJson(data, caller))
                    addProperty("plaid_bank_verification_fee_amount", money(settings.instantBankVerificationFee))
                    addProperty("apply_custom_plaid_bank_verification_fee", false)
                    addProperty("ach_terms_and_conditions", "I authorize the property to debit my bank account for the amounts I pay.")
                    addProperty("card_terms_and_conditions", "I authorize the property to charge my card for the amounts I pay.")
                })
                "GET $PROCESSING_FEE" -> {
                    val amount = param("amount")?.toDoubleOrNull() ?: throw error(422, message("The amount is not a number."))
                    val percent = if (param("payment_type") == "credit_debit_card")
                        settings.propertyFeePercentage + settings.adminCommissionRatePercentage else 0.0
                    JsonObject().apply {
                        addProperty("code", 200)
                        addProperty("processing_fee", money(amount * percent / 100.0))
                    }
                }
                "GET $RECURRING" -> ok(data.autoPayRules.firstOrNull { it.userId == caller.id && it.unitId == caller.unitsId }?.let { rule ->
                    JsonObject().apply {
                        addProperty("date", rule.date)
                        addProperty("status", rule.status)
                        addProperty("payment_type", rule.paymentType)
                        if (rule.paymentType == "credit_debit_card") addProperty("card_id", rule.sourceId)
                        else addProperty("bank_id", rule.sourceId)
                        addProperty("amount", money(rule.amount))
                    }
                } ?: com.google.gson.JsonNull.INSTANCE)
                "POST $RECURRING" -> saveAutoPay(data, caller, unitOf(caller, error), ::param)
                else -> throw error(404, message("No route for $method $path"))
            }
        }
    }

    private fun unitOf(caller: StandInStore.Account, error: (Int, JsonObject) -> RuntimeException): String =
        caller.unitsId ?: throw error(422, message("You have no unit to pay for."))

    private fun balanceOf(store: StandInStore, unitId: String): Double {
        val reservations = ReservationRoutes.dataOf(store)
        return synchronized(reservations) { reservations.ledgerBalances[unitId] ?: 0.0 }
    }

    /**
     * A page of the unit's rows, newest first, in [from, to]. The newest row's balance is what the unit
     * owes now; each older row's balance is the newer one's less the newer row's amount.
     * "ledger_balance" is the balance before the page's last row (where the next page starts).
     */
    private fun ledger(
        store: StandInStore, data: RentData, unitId: String, page: Int, from: String?, to: String?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonObject {
        val fromDate = from?.let { parseDate(it, error) }
        val toDate = to?.let { parseDate(it, error) }
        var balance = balanceOf(store, unitId)
        val rows = ArrayList<Pair<LedgerEntry, Double>>()
        data.entries.filter { it.unitId == unitId }.sortedWith(compareByDescending<LedgerEntry> { it.date }.thenByDescending { it.id })
            .forEach { entry ->
                rows += entry to balance
                balance -= entry.amount
            }
        val inRange = rows.filter { (entry, _) ->
            (fromDate == null || !entry.date.isBefore(fromDate)) && (toDate == null || !entry.date.isAfter(toDate))
        }
        val pageRows = inRange.drop(page * PAGE_SIZE).take(PAGE_SIZE)
        return JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonArray().apply {
                pageRows.forEach { (entry, after) ->
                    add(JsonObject().apply {
                        addProperty("_id", entry.id)
                        addProperty("transaction_date", entry.date.toString())
                        addProperty("description", entry.description)
                        addProperty("amount", money(entry.amount))
                        addProperty("balance", money(after))
                    })
                }
            })
            pageRows.lastOrNull()?.let { (entry, after) -> addProperty("ledger_balance", money(after - entry.amount)) }
        }
    }

    private fun pay(
        store: StandInStore, data: RentData, settings: PaymentSettings, caller: StandInStore.Account, unitId: String,
        body: JsonObject, error: (Int, JsonObject) -> RuntimeException,
    ): JsonObject {
        val source = body.str("payment_type")
        val sourceId = body.str("source_id") ?: throw error(422, message("Choose a payment method."))
        when (source) {
            "card" -> {
                if (settings.cardPaymentSource == 0) throw error(422, message("Your property does not take card payments."))
                if (data.cards.none { it.id == sourceId && it.userId == caller.id }) throw error(404, message("No such card."))
            }
            "bank_account" -> {
                if (settings.achPaymentSource == 0) throw error(422, message("Your property does not take bank payments."))
                if (data.bankAccounts.none { it.id == sourceId && it.userId == caller.id && it.status == "verified" }) {
                    throw error(404, message("No such verified bank account."))
                }
            }
            else -> throw error(422, message("Choose a payment method."))
        }
        val amount = body.num("amount") ?: 0.0
        val fee = body.num("processing_fee") ?: 0.0
        val total = body.num("total_amount") ?: 0.0
        if (amount <= 0.0) throw error(422, message("The amount to pay must be greater than zero."))
        if (fee < 0.0 || Math.abs(amount + fee - total) > 0.005) throw error(422, message("The total does not add up."))
        val payment = Payment(data.newId("payment-"), caller.id, unitId, source, sourceId, amount, fee, total)
        data.payments += payment
        data.entries += LedgerEntry(data.newId("ledger-"), unitId, LocalDate.now(), "Payment - thank you", -amount)
        val reservations = ReservationRoutes.dataOf(store)
        val balance = synchronized(reservations) {
            ((reservations.ledgerBalances[unitId] ?: 0.0) - amount).also { reservations.ledgerBalances[unitId] = it }
        }
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", "Your payment of $${money(total)} was made.")
            add("data", JsonObject().apply {
                addProperty("_id", payment.id)
                addProperty("ledger_balance", money(balance))
            })
        }
    }

    /** Saves the caller's auto-pay rule; turned on, it needs an amount, a day and one of the caller's methods. */
    private fun saveAutoPay(data: RentData, caller: StandInStore.Account, unitId: String, param: (String) -> String?): JsonObject {
        fun refused(text: String) = JsonObject().apply {
            addProperty("code", 422)
            addProperty("err", text)
        }
        val on = param("status") == "1"
        val amount = param("amount")?.toDoubleOrNull() ?: 0.0
        val date = param("date")
        val paymentType = param("payment_type") ?: ""
        val sourceId = param("source_id")
        if (on) {
            if (amount <= 0.0) return refused("The amount must be greater than zero.")
            if (date?.toIntOrNull()?.let { it in 1..31 } != true) return refused("Choose a day of the month.")
            val known = when (paymentType) {
                "credit_debit_card" -> data.cards.any { it.id == sourceId && it.userId == caller.id }
                "bank_account" -> data.bankAccounts.any { it.id == sourceId && it.userId == caller.id && it.status == "verified" }
                else -> false
            }
            if (!known) return refused("Choose a card or a verified bank account.")
        }
        val rule = data.autoPayRules.firstOrNull { it.userId == caller.id && it.unitId == unitId }
            ?: AutoPayRule(caller.id, unitId, false, "", 0.0, "", null).also { data.autoPayRules += it }
        rule.status = on
        if (on) {
            rule.date = date!!
            rule.amount = amount
            rule.paymentType = paymentType
            rule.sourceId = sourceId
        }
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", AUTO_PAY_SAVED)
        }
    }

    private fun parseDate(text: String, error: (Int, JsonObject) -> RuntimeException): LocalDate = try {
        LocalDate.parse(text)
    } catch (e: Exception) {
        throw error(422, message("Dates are yyyy-MM-dd."))
    }

    private fun ok(payload: JsonElement): JsonObject = JsonObject().apply {
        addProperty("code", 200)
        add("data", payload)
    }

    /** The caller's saved cards, as GET api/payments/cards answers them. */
    private fun cardsJson(data: RentData, caller: StandInStore.Account) = JsonArray().apply {
        data.cards.filter { it.userId == caller.id }.forEach { card ->
            add(JsonObject().apply {
                addProperty("_id", card.id)
                addProperty("type", card.type)
                addProperty("last_four", card.lastFour)
                addProperty("is_default_source", card.isDefault)
                addProperty("is_deleted", false)
                addProperty("stripe_card_id", card.id)
            })
        }
    }

    private fun money(value: Double): String = String.format(Locale.US, "%.2f", value)

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() }

    private fun JsonObject.num(name: String): Double? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()
}
