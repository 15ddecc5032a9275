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
 *          (and "price"; services also "concierge_vendor_id" and "booking_type"), L a page (10 when absent), N in all
 *   POST api/concierge/vendors/{id}/orders?product_ids=P&product_ids=Q...&payment_type=T&source_id=S
 *       -> {"data": {"_id", "amount"}} orders the vendor's products (an entry a piece), paid at their prices with
 *          the property's processing fee (RentRoutes' GET api/payments/processing-fee) by her card or verified account
 *   GET api/concierge/services/{id}
 *       -> {"data": {"_id", "name", "concierge_vendor_id", "price", "booking_type", "booked_days"}} a service
 *          of such a vendor; a "daily" one with the days (yyyy-MM-dd) anyone has booked it
 *   POST api/concierge/services/{id}/reservations?date=yyyy-MM-dd&date_to=yyyy-MM-dd&payment_type=T&source_id=S
 *       -> {"data": reservation} books the service for the caller on that day (today or later), a daily one
 *          from date to date_to (none of them booked), paid at its price (a day's, times the days) with her
 *          saved card (T "credit_debit_card") or verified bank account (T "bank_account")
 *   GET api/concierge/reservations?vendor_id=V&vendor_service_id=S
 *       -> {"data": [reservation...], "total": N} the caller's bookings, of vendor V / service S when given
 *   GET api/concierge/reservations/{id}
 *       -> {"data": reservation} one of them: {"_id", "concierge_service_id", "service_name", "date", "date_to",
 *          "amount", "payment_type", "concierge_service_vendor": {"_id", "name", "phone_number"}}
 * Errors {"msg"}: 401 without a session, 403 for a property not the caller's, 404 for a vendor, service,
 * payment source or booking not of it / hers or a product not the vendor's, 422 for a booking's day that is missing, no date or past, or
 * a daily range that ends before it starts or holds a day booked.
 * Seed: prop-1 has Home Services (Sparkle Cleaning, FixIt Handyman) and Pet Care (Happy Paws Walking);
 * Sparkle Cleaning offers twelve services (Standard Clean 40.00, each next one 5.00 more) and two products (Eco
 * Cleaning Kit 12.50, Microfiber Cloths 8.00).
 * Happy Paws Walking offers Pet Sitting by the day (30.00 a day). The cards and bank accounts paid with
 * are RentRoutes' (Alice's seed: two cards, one verified account).
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.util.WeakHashMap

object ConciergeRoutes {

    private const val HOME = "/api/concierge/home"
    private const val VENDORS = "/api/concierge/vendors"
    private const val SERVICES = "/api/concierge/services"
    private const val RESERVATIONS = "/api/concierge/reservations"

    class Category(val id: String, val propertyId: String, val name: String, val vendors: List<Pair<String, String>>)

    /** What a vendor's page shows: its contact details, and its services and products by id and name. */
    class VendorPage(val email: String, val contactInfo: String, val services: List<Pair<String, String>>, val products: List<Pair<String, String>>,
        val phoneNumber: String = "", val prices: Map<String, Double> = emptyMap(), val daily: Set<String> = emptySet())

    /** A resident's booking of a service, paid with her card or bank account (sourceId). */
    class Reservation(val id: String, val userId: String, val vendorId: String, val serviceId: String, val serviceName: String,
        val date: String, val dateTo: String?, val amount: Double, val paymentType: String, val sourceId: String)

    /** A resident's order of a vendor's products (an id a piece), paid with her card or bank account (sourceId). */
    class Order(val id: String, val userId: String, val vendorId: String, val productIds: List<String>, val amount: Double,
        val paymentType: String, val sourceId: String)

    class ConciergeData {
        val categories = ArrayList<Category>()
        val pages = HashMap<String, VendorPage>()
        val reservations = ArrayList<Reservation>()
        val orders = ArrayList<Order>()
    }

    private val dataByStore = WeakHashMap<StandInStore, ConciergeData>()

    fun dataOf(store: StandInStore): ConciergeData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) {
            ConciergeData().apply {
                categories += Category("cc-1", "prop-1", "Home Services", listOf("cv-1" to "Sparkle Cleaning", "cv-2" to "FixIt Handyman"))
                categories += Category("cc-2", "prop-1", "Pet Care", listOf("cv-3" to "Happy Paws Walking"))
                val services = listOf("Standard Clean", "Deep Clean", "Move-out Clean", "Window Washing", "Carpet Shampoo", "Oven Cleaning",
                    "Fridge Cleaning", "Laundry Service", "Ironing", "Balcony Wash", "Garage Sweep", "Post-party Clean")
                    .mapIndexed { i, name -> "cs-${i + 1}" to name }
                pages["cv-1"] = VendorPage("hello@sparkle.test", "Sparkle Cleaning\n12 Main Street\n555-0100", services,
                    listOf("cp-1" to "Eco Cleaning Kit", "cp-2" to "Microfiber Cloths"), "555-0100",
                    services.mapIndexed { i, (id, _) -> id to 40.0 + 5 * i }.toMap() + mapOf("cp-1" to 12.5, "cp-2" to 8.0))
                pages["cv-3"] = VendorPage("walks@happypaws.test", "Happy Paws Walking\n3 Park Lane", listOf("cs-21" to "Pet Sitting"),
                    emptyList(), "555-0133", mapOf("cs-21" to 30.0), setOf("cs-21"))
            }
        }
    }

    operator fun contains(route: String): Boolean = pathUnder(route, HOME, VENDORS, SERVICES, RESERVATIONS)

    fun route(
        store: StandInStore,
        method: String,
        path: String,
        query: Map<String, List<String>>,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = signedIn(account, error)
        if (path.startsWith("$VENDORS/")) return vendor(store, method, path.removePrefix("$VENDORS/").trimEnd('/').split('/'), query, caller, error)
        if (pathUnder("$method $path", SERVICES, RESERVATIONS)) return booking(store, method, path.trimEnd('/'), query, caller, error)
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

    /** A vendor of a category of the caller's property ([id]), a page of its services or products ([id, list]), or an order of its products. */
    private fun vendor(
        store: StandInStore,
        method: String,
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
            if (name == null || parts.size > 2 || (method != "GET" && parts.getOrNull(1) != "orders")) throw error(404, message("Not found."))
            if (method == "POST") {
                val productIds = query["product_ids"].orEmpty()
                if (productIds.isEmpty() || productIds.any { id -> page.products.none { it.first == id } }) throw error(422, message("No such product."))
                val paymentType = query["payment_type"]?.firstOrNull()
                val sourceId = query["source_id"]?.firstOrNull()
                if (!paidBy(store, paymentType, sourceId, caller)) throw error(404, message("No such card or verified bank account."))
                val subtotal = productIds.sumOf { page.prices[it] ?: 0.0 }
                val settings = RentRoutes.settingsOf(store)[caller.propertyId] ?: RentRoutes.PaymentSettings()
                val percent = if (paymentType == "credit_debit_card") settings.propertyFeePercentage + settings.adminCommissionRatePercentage else 0.0
                val order = Order("co-${data.orders.size + 1}", caller.id, id, productIds, subtotal + Math.round(subtotal * percent) / 100.0,
                    paymentType!!, sourceId!!)
                data.orders += order
                return JsonObject().apply {
                    add("data", JsonObject().apply { addProperty("_id", order.id); addProperty("amount", order.amount) })
                }
            }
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
                    addProperty("price", page.prices[rowId])
                    if (parts[1] == "services") {
                        addProperty("concierge_vendor_id", id)
                        addProperty("booking_type", if (rowId in page.daily) "daily" else "single")
                    }
                })
            }
            return JsonObject().apply {
                add("data", result)
                addProperty("total", rows.size)
            }
        }
    }

    /** A service of the caller's property, its booking, or the caller's bookings (see the header). */
    private fun booking(
        store: StandInStore,
        method: String,
        path: String,
        query: Map<String, List<String>>,
        caller: StandInStore.Account,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val data = dataOf(store)
        synchronized(data) {
            fun param(name: String) = query[name]?.firstOrNull()?.takeIf { it.isNotEmpty() }
            val vendorIds = data.categories.filter { it.propertyId == caller.propertyId }.flatMap { it.vendors }.map { it.first }
            fun reservationJson(r: Reservation) = JsonObject().apply {
                addProperty("_id", r.id)
                addProperty("concierge_service_id", r.serviceId)
                addProperty("service_name", r.serviceName)
                addProperty("date", r.date)
                addProperty("date_to", r.dateTo)
                addProperty("amount", r.amount)
                addProperty("payment_type", r.paymentType)
                add("concierge_service_vendor", JsonObject().apply {
                    addProperty("_id", r.vendorId)
                    addProperty("name", data.categories.flatMap { it.vendors }.first { it.first == r.vendorId }.second)
                    addProperty("phone_number", data.pages[r.vendorId]?.phoneNumber)
                })
            }
            if (path.startsWith(RESERVATIONS)) {
                val mine = data.reservations.filter { it.userId == caller.id }
                if (method != "GET") throw error(404, message("Not found."))
                if (path != RESERVATIONS) {
                    val reservation = mine.firstOrNull { it.id == path.removePrefix("$RESERVATIONS/") } ?: throw error(404, message("No such booking."))
                    return JsonObject().apply { add("data", reservationJson(reservation)) }
                }
                val rows = mine.filter { r -> param("vendor_id").let { it == null || it == r.vendorId } && param("vendor_service_id").let { it == null || it == r.serviceId } }
                return JsonObject().apply {
                    add("data", JsonArray().apply { rows.forEach { add(reservationJson(it)) } })
                    addProperty("total", rows.size)
                }
            }
            val parts = path.removePrefix("$SERVICES/").split('/')
            val vendorId = vendorIds.firstOrNull { data.pages[it]?.services?.any { service -> service.first == parts[0] } == true }
                ?: throw error(404, message("No such service."))
            val page = data.pages.getValue(vendorId)
            val name = page.services.first { it.first == parts[0] }.second
            val price = page.prices[parts[0]] ?: 0.0
            val daily = parts[0] in page.daily
            val bookedDays = data.reservations.filter { it.serviceId == parts[0] && it.dateTo != null }
                .flatMap { r -> LocalDate.parse(r.date).datesUntil(LocalDate.parse(r.dateTo).plusDays(1)).toList() }
            if (method == "GET" && parts.size == 1) return JsonObject().apply {
                add("data", JsonObject().apply {
                    addProperty("_id", parts[0])
                    addProperty("name", name)
                    addProperty("concierge_vendor_id", vendorId)
                    addProperty("price", price)
                    addProperty("booking_type", if (daily) "daily" else "single")
                    if (daily) add("booked_days", JsonArray().apply { bookedDays.forEach { add(it.toString()) } })
                })
            }
            if (method != "POST" || parts.size != 2 || parts[1] != "reservations") throw error(404, message("Not found."))
            val date = try {
                LocalDate.parse(param("date") ?: throw error(422, message("Choose the day of your booking.")))
            } catch (e: java.time.format.DateTimeParseException) {
                throw error(422, message("Choose the day of your booking."))
            }
            if (date.isBefore(LocalDate.now())) throw error(422, message("This day has passed."))
            val dateTo = if (!daily) null else try {
                LocalDate.parse(param("date_to") ?: date.toString())
            } catch (e: java.time.format.DateTimeParseException) {
                throw error(422, message("Choose the last day of your booking."))
            }
            if (dateTo != null && dateTo.isBefore(date)) throw error(422, message("The last day comes before the first."))
            if (dateTo != null && date.datesUntil(dateTo.plusDays(1)).anyMatch { it in bookedDays }) throw error(422, message("Some of these days are booked."))
            val days = if (dateTo == null) 1 else date.datesUntil(dateTo.plusDays(1)).count()
            val paymentType = param("payment_type")
            val sourceId = param("source_id")
            if (!paidBy(store, paymentType, sourceId, caller)) throw error(404, message("No such card or verified bank account."))
            val reservation = Reservation("cr-${data.reservations.size + 1}", caller.id, vendorId, parts[0], name, date.toString(),
                dateTo?.toString(), price * days, paymentType!!, sourceId!!)
            data.reservations += reservation
            return JsonObject().apply { add("data", reservationJson(reservation)) }
        }
    }

    /** Whether sourceId is the caller's saved card (paymentType "credit_debit_card") or verified bank account ("bank_account"). */
    private fun paidBy(store: StandInStore, paymentType: String?, sourceId: String?, caller: StandInStore.Account): Boolean {
        val rent = RentRoutes.dataOf(store)
        return synchronized(rent) {
            when (paymentType) {
                "credit_debit_card" -> rent.cards.any { it.id == sourceId && it.userId == caller.id }
                "bank_account" -> rent.bankAccounts.any { it.id == sourceId && it.userId == caller.id && it.status == "verified" }
                else -> false
            }
        }
    }
}
