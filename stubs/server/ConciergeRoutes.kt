/*
 * Stand-in for the concierge part of the app's back end: the property's concierge categories, each
 * with the vendors that serve it. Part of the stand-in server: StandInServer routes every
 * "/api/concierge/..." request here. Real logic over in-memory data kept per StandInStore; tests
 * reach it through ConciergeRoutes.dataOf(store).
 *
 *   GET api/concierge/home?page=P&limit=L&vendor_limit=V&property_id=X
 *       -> {"data": [{"_id", "name", "vendors": [{"_id", "name"}...]}...]} page P (from 1) of the
 *          property's categories, L a page, each with its first V vendors
 *   GET api/concierge/vendors/{id}
 *       -> {"data": {"_id", "name", "email", "contact_info"}} a vendor of a category of the caller's property
 *   GET api/concierge/vendors/{id}/services?page=P&limit=L, .../products?page=P&limit=L
 *       -> {"data": [{"_id", "name"}...], "total": N} page P (from 1) of the vendor's services or products
 *          (services also "concierge_vendor_id"), L a page (10 when absent), N in all
 * Errors {"msg"}: 401 without a session, 403 for a property not the caller's, 404 for a vendor not of it.
 * Seed: prop-1 has Home Services (Sparkle Cleaning, FixIt Handyman) and Pet Care (Happy Paws Walking);
 * Sparkle Cleaning offers twelve services and two products.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.WeakHashMap

object ConciergeRoutes {

    private const val HOME = "/api/concierge/home"
    private const val VENDORS = "/api/concierge/vendors"

    class Category(val id: String, val propertyId: String, val name: String, val vendors: List<Pair<String, String>>)

    /** What a vendor's page shows: its contact details, and its services and products by id and name. */
    class VendorPage(val email: String, val contactInfo: String, val services: List<Pair<String, String>>, val products: List<Pair<String, String>>)

    class ConciergeData {
        val categories = ArrayList<Category>()
        val pages = HashMap<String, VendorPage>()
    }

    private val dataByStore = WeakHashMap<StandInStore, ConciergeData>()

    fun dataOf(store: StandInStore): ConciergeData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) {
            ConciergeData().apply {
                categories += Category("cc-1", "prop-1", "Home Services", listOf("cv-1" to "Sparkle Cleaning", "cv-2" to "FixIt Handyman"))
                categories += Category("cc-2", "prop-1", "Pet Care", listOf("cv-3" to "Happy Paws Walking"))
                pages["cv-1"] = VendorPage("hello@sparkle.test", "Sparkle Cleaning\n12 Main Street\n555-0100",
                    listOf("Standard Clean", "Deep Clean", "Move-out Clean", "Window Washing", "Carpet Shampoo", "Oven Cleaning",
                        "Fridge Cleaning", "Laundry Service", "Ironing", "Balcony Wash", "Garage Sweep", "Post-party Clean")
                        .mapIndexed { i, name -> "cs-${i + 1}" to name },
                    listOf("cp-1" to "Eco Cleaning Kit", "cp-2" to "Microfiber Cloths"))
            }
        }
    }

    operator fun contains(route: String): Boolean = pathUnder(route, HOME, VENDORS)

    fun route(
        store: StandInStore,
        method: String,
        path: String,
        query: Map<String, List<String>>,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = signedIn(account, error)
        if (method == "GET" && path.startsWith("$VENDORS/")) return vendor(store, path.removePrefix("$VENDORS/").trimEnd('/').split('/'), query, caller, error)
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

    /** A vendor of a category of the caller's property ([id]), or a page of its services or products ([id, list]). */
    private fun vendor(
        store: StandInStore,
        parts: List<String>,
        query: Map<String, List<String>>,
        caller: StandInStore.Account,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val data = dataOf(store)
        synchronized(data) {
            val id = parts[0]
            val name = data.categories.filter { it.propertyId == caller.propertyId }
                .flatMap { it.vendors }.firstOrNull { it.first == id }?.second
            val page = data.pages[id] ?: VendorPage("", "", emptyList(), emptyList())
            if (name == null || parts.size > 2) throw error(404, message("Not found."))
            if (parts.size == 1) return JsonObject().apply {
                add("data", JsonObject().apply {
                    addProperty("_id", id)
                    addProperty("name", name)
                    addProperty("email", page.email)
                    addProperty("contact_info", page.contactInfo)
                })
            }
            val rows = when (parts[1]) {
                "services" -> page.services
                "products" -> page.products
                else -> throw error(404, message("Not found."))
            }
            val result = JsonArray()
            pageOf(rows, query["page"]?.firstOrNull(), query["limit"]?.firstOrNull(), 10).forEach { (rowId, rowName) ->
                result.add(JsonObject().apply {
                    addProperty("_id", rowId)
                    addProperty("name", rowName)
                    if (parts[1] == "services") addProperty("concierge_vendor_id", id)
                })
            }
            return JsonObject().apply {
                add("data", result)
                addProperty("total", rows.size)
            }
        }
    }
}
