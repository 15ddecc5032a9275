/*
 * Stand-in for the rent endpoints of the app's server that the one-time payment screen calls:
 * GET api/property/payment-setting, the payment settings of the caller's property (the fee of an
 * instant bank verification and the property fee / admin commission percentages a one-time payment
 * is charged). Part of the stand-in server: StandInServer routes these requests here. The settings
 * are kept per StandInStore (seeded for prop-1 on first use); tests change them through
 * RentRoutes.settingsOf(store). The ledger balance is ReservationRoutes' (GET api/ledger/balance).
 *
 * Errors: 401 {"msg"} without a valid token.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.WeakHashMap

object RentRoutes {

    private const val PAYMENT_SETTING = "/api/property/payment-setting"

    /** One property's payment settings. */
    class PaymentSettings(
        var instantBankVerificationFee: Double = 0.0,
        var propertyFeePercentage: Double = 0.0,
        var adminCommissionRatePercentage: Double = 0.0,
    )

    private val settingsByStore = WeakHashMap<StandInStore, MutableMap<String, PaymentSettings>>()

    /** The payment settings by property id of the server that serves store. */
    fun settingsOf(store: StandInStore): MutableMap<String, PaymentSettings> = synchronized(settingsByStore) {
        settingsByStore.getOrPut(store) {
            LinkedHashMap<String, PaymentSettings>().apply {
                put("prop-1", PaymentSettings(instantBankVerificationFee = 1.5, propertyFeePercentage = 3.0,
                    adminCommissionRatePercentage = 2.0))
            }
        }
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = route.substringAfter(' ') == PAYMENT_SETTING

    /**
     * Answers one request; error(status, body) makes the exception the server turns into an
     * error answer.
     */
    fun route(
        store: StandInStore,
        method: String,
        path: String,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = account ?: throw error(401, message("Your session has expired. Please sign in again."))
        if (method != "GET" || path != PAYMENT_SETTING) throw error(404, message("No route for $method $path"))
        // A property without settings of its own takes no fees.
        val settings = synchronized(settingsByStore) { settingsOf(store)[caller.propertyId] } ?: PaymentSettings()
        return JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply {
                addProperty("instant_bank_verification_fee", String.format(java.util.Locale.US, "%.2f", settings.instantBankVerificationFee))
                addProperty("property_fee_percentage", settings.propertyFeePercentage)
                addProperty("admin_commission_rate_percentage", settings.adminCommissionRatePercentage)
            })
        }
    }

    private fun message(text: String): JsonObject = JsonObject().apply { addProperty("msg", text) }
}
