/*
 * Stand-in for the concierge part of the app's back end: the property's concierge categories, each
 * with the vendors that serve it. Part of the stand-in server: StandInServer routes every
 * "/api/concierge/..." request here. Real logic over in-memory data kept per StandInStore; tests
 * reach it through ConciergeRoutes.dataOf(store).
 *
 *   GET api/concierge/home?page=P&limit=L&vendor_limit=V&property_id=X
 *       -> {"data": [{"_id", "name", "vendors": [{"_id", "name"}...]}...]} page P (from 1) of the
 *          property's categories, L a page, each with its first V vendors
 * Errors {"msg"}: 401 without a session, 403 for a property not the caller's.
 * Seed: prop-1 has Home Services (Sparkle Cleaning, FixIt Handyman) and Pet Care (Happy Paws Walking).
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.WeakHashMap

object ConciergeRoutes {

    private const val HOME = "/api/concierge/home"

    class Category(val id: String, val propertyId: String, val name: String, val vendors: List<Pair<String, String>>)

    class ConciergeData {
        val categories = ArrayList<Category>()
    }

    private val dataByStore = WeakHashMap<StandInStore, ConciergeData>()

    fun dataOf(store: StandInStore): ConciergeData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) {
            ConciergeData().apply {
                categories += Category("cc-1", "prop-1", "Home Services", listOf("cv-1" to "Sparkle Cleaning", "cv-2" to "FixIt Handyman"))
                categories += Category("cc-2", "prop-1", "Pet Care", listOf("cv-3" to "Happy Paws Walking"))
            }
        }
    }

    operator fun contains(route: String): Boolean = pathUnder(route, HOME)

    fun route(
        store: StandInStore,
        method: String,
        path: String,
        query: Map<String, List<String>>,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = signedIn(account, error)
        if (method != "GET" || path.trimEnd('/') != HOME) throw error(404, message("Not found."))
        val propertyId = query["property_id"]?.firstOrNull() ?: caller.propertyId
        if (propertyId != caller.propertyId) throw error(403, message("This is not your property."))
        val data = dataOf(store)
        synchronized(data) {
            val vendorLimit = query["vendor_limit"]?.firstOrNull()?.toIntOrNull() ?: Int.MAX_VALUE
            val result = JsonArray()
            pageOf(data.categories.filter { it.propertyId == propertyId }, query["page"]?.firstOrNull(),
                query["limit"]?.firstOrNull(), 10).forEach { category ->
                val vendors = JsonArray()
                category.vendors.take(vendorLimit).forEach { (id, name) ->
                    vendors.add(JsonObject().apply { addProperty("_id", id); addProperty("name", name) })
                }
                result.add(JsonObject().apply {
                    addProperty("_id", category.id)
                    addProperty("name", category.name)
                    add("vendors", vendors)
                })
            }
            return JsonObject().apply { add("data", result) }
        }
    }
}
