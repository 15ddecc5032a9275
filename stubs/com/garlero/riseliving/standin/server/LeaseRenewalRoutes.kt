/*
 * Stand-in for the lease-renewal part of the app's back end: the renewal offers made for a
 * resident's lease, and the one she accepts. Part of the stand-in server: StandInServer routes
 * every "/api/lease-renewal/..." request here. Real logic over in-memory data kept per StandInStore;
 * tests reach it through LeaseRenewalRoutes.dataOf(store).
 *
 *   GET  api/lease-renewal/offers               -> {"data": {"offers": [offer...], "has_selected_lease"}}
 *        her offers, or only the accepted one once she has accepted one
 *   POST api/lease-renewal/offers/{id}/accept   -> {"msg"} the offer is hers from now on
 * An offer: {"_id", "lease_term" (months), "rent", "lease_start_date", "lease_end_date" (yyyy-MM-dd)}.
 * Errors {"msg", "code"}: 401 without a session, 403 "required_permission_missing" for staff,
 * 404 for an offer not hers, 422 once she has accepted one.
 * Seed: Alice (user-alice) has a 12-month and a 6-month offer from 2027-03-01.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.WeakHashMap

object LeaseRenewalRoutes {

    private const val OFFERS = "/api/lease-renewal/offers"

    class Offer(val id: String, val accountId: String, val months: Int, val rent: String, val start: String, val end: String)

    class RenewalData {
        val offers = ArrayList<Offer>()
        /** accountId -> the id of the offer she accepted. */
        val accepted = HashMap<String, String>()
    }

    private val dataByStore = WeakHashMap<StandInStore, RenewalData>()

    fun dataOf(store: StandInStore): RenewalData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) {
            RenewalData().apply {
                offers += Offer("lr-1", "user-alice", 12, "2150.00", "2027-03-01", "2028-02-29")
                offers += Offer("lr-2", "user-alice", 6, "2295.00", "2027-03-01", "2027-08-31")
            }
        }
    }

    operator fun contains(route: String): Boolean = pathUnder(route, OFFERS)

    fun route(
        store: StandInStore,
        method: String,
        path: String,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = signedIn(account, error)
        if (caller.userTypeId != "4") {
            throw error(403, message("Lease renewal is for residents.").apply { addProperty("code", "required_permission_missing") })
        }
        val data = dataOf(store)
        synchronized(data) {
            val parts = path.removePrefix(OFFERS).trim('/').split('/').filter { it.isNotEmpty() }
            val own = data.offers.filter { it.accountId == caller.id }
            val accepted = data.accepted[caller.id]
            return when {
                method == "GET" && parts.isEmpty() -> {
                    val offers = JsonArray()
                    own.filter { accepted == null || it.id == accepted }.forEach { offers.add(json(it)) }
                    JsonObject().apply {
                        add("data", JsonObject().apply {
                            add("offers", offers)
                            addProperty("has_selected_lease", accepted != null)
                        })
                    }
                }
                method == "POST" && parts.size == 2 && parts[1] == "accept" -> {
                    val offer = own.firstOrNull { it.id == parts[0] } ?: throw error(404, message("The offer was not found."))
                    if (accepted != null) throw error(422, message("You have already accepted a renewal."))
                    data.accepted[caller.id] = offer.id
                    message("Your lease renewal was accepted.")
                }
                else -> throw error(404, message("Not found."))
            }
        }
    }

    private fun json(offer: Offer) = JsonObject().apply {
        addProperty("_id", offer.id)
        addProperty("lease_term", offer.months)
        addProperty("rent", offer.rent)
        addProperty("lease_start_date", offer.start)
        addProperty("lease_end_date", offer.end)
    }
}
