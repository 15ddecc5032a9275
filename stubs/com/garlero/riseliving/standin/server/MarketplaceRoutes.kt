/*
 * Stand-in for the community marketplace part of the app's back end: each property's marketplace
 * categories and listings (news feed items of category 3), adding, editing, marking sold and
 * deleting a listing (its owner only), and the buyers' message threads with the seller. Part of
 * the stand-in server: StandInServer routes the requests of Routes.contains() here (the listing
 * requests that go to the news feed's paths: create, and one/edit/delete/mute of an id that is a
 * listing; the adds that are not listings go on to NewsFeedRoutes). Real logic over in-memory data kept per StandInStore; tests reach it through
 * MarketplaceRoutes.dataOf(store).
 *
 * GET    api/community/marketplace/categories                 {"code", "data": {"results": [{"id", "name"}]}}
 * GET    api/community/marketplace?page=&per_page=&marketplace_category_id[]=&my_post=&search_title=
 *        &sort_order=&sort_field=   the caller's property's listings, newest first (sort_field price
 *        with sort_order asc/desc sorts by price, another field (_id, created) by age, asc oldest
 *        first), one page:
 *        {"code", "data": {"results": [listing...], "count"}}
 * GET    api/community/news-feed/{id}            one listing {"code", "data": listing}
 * POST   api/community/news-feed                 multipart "data" {"category": "3", "title", "content",
 *        "price", "marketplace_category_id"}: adds the caller's listing {"code", "msg", "data": listing}
 * PUT    api/community/news-feed/{id}            the same fields: edits the caller's listing
 * DELETE api/community/news-feed/{id}            deletes the caller's listing {"code", "msg"}
 * POST   api/community/news-feed/{id}/mute       turns the caller's notifications of the listing off / on
 * POST   api/community/marketplace/{id}/sold     {"sold"}: marks the caller's listing sold or on sale again
 * GET    api/community/marketplace/{id}/comments[?comment_id=]  the threads of the listing (the seller
 *        sees every buyer's, a buyer only their own); with comment_id one thread with its messages
 *        page, as a buyer's own thread always comes: {"code", "data": [thread...]}
 * POST   api/community/marketplace/{id}/comments multipart "data" {"comment", "comment_id"}: a buyer
 *        writes in their own thread (started on the first message), the seller answers in the
 *        thread comment_id: {"code", "msg", "data": thread}
 * A listing: {"id", "title", "content", "price", "category": "3", "is_sold", "created_at",
 * "marketplace_category_id", "marketplace_category": {"id", "name"}, "author": {"id",
 * "user_display_name", "symbol_name"}, "post_owner_id", "notification_update", "images": [{"_id", "url"}] (its photos, from the file parts images[i][url], as data URLs)}
 * (prop-1 does not require the property manager's approval of listings, so none carries a
 * "pm_approval_status"). A thread: {"id", "author" (the buyer), "comments":
 * [{"id", "comment", "created", "user"}] oldest first, "comment_group": {"results" newest first,
 * "paging": {"page", "total_pages"}}}.
 * Errors {"msg"}: 401 without a valid session, 404 a listing not of the caller's property (or
 * deleted), 403 changing another user's listing or reading another buyer's thread, 422 a listing
 * without a title or a known category, an empty message, a seller's message without a thread.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.WeakHashMap

object MarketplaceRoutes {

    private const val MARKETPLACE = "/api/community/marketplace"
    private const val CATEGORIES = "$MARKETPLACE/categories"
    private const val NEWS_FEED = "/api/community/news-feed"

    /** The news feed category of marketplace listings. */
    const val LISTING_CATEGORY = "3"

    private val SERVER_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    class Category(val id: String, val propertyId: String, val name: String)

    class Message(val id: String, val userId: String, val text: String, val created: Long)

    /** A buyer's thread on a listing. */
    class Thread(val id: String, val buyerId: String) {
        val messages = ArrayList<Message>()
    }

    class Listing(
        val id: String,
        val propertyId: String,
        val ownerId: String,
        var title: String,
        var content: String,
        var price: String,
        var categoryId: String,
        val createdAt: Long,
        var sold: Boolean = false,
        var deleted: Boolean = false,
        /** Its photos, as data URLs. */
        val images: ArrayList<String> = ArrayList(),
    ) {
        val threads = ArrayList<Thread>()
        /** The users who muted the listing's notifications. */
        val muted = LinkedHashSet<String>()
    }

    class MarketplaceData {
        val categories = ArrayList<Category>()
        val listings = ArrayList<Listing>()

        fun listing(id: String): Listing? = listings.firstOrNull { it.id == id && !it.deleted }

        companion object {
            fun seeded(store: StandInStore): MarketplaceData {
                val data = MarketplaceData()
                val now = store.clock()
                data.categories += Category("mpc-furniture", "prop-1", "Furniture")
                data.categories += Category("mpc-electronics", "prop-1", "Electronics")
                data.categories += Category("mpc-bikes", "prop-1", "Bikes")
                data.listings += Listing("mp-1", "prop-1", "user-sam", "Oak dining table",
                    "Seats six, a few marks on the top.", "120", "mpc-furniture", now - 5 * 86400)
                data.listings += Listing("mp-2", "prop-1", "user-sam", "City bike",
                    "Three gears, new tyres.", "85", "mpc-bikes", now - 3 * 86400)
                data.listings += Listing("mp-3", "prop-1", "user-sam", "Desk lamp",
                    "LED, warm light.", "15", "mpc-electronics", now - 86400)
                return data
            }
        }
    }

    private val dataByStore = WeakHashMap<StandInStore, MarketplaceData>()

    /** The marketplace data of the server that serves store. */
    fun dataOf(store: StandInStore): MarketplaceData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { MarketplaceData.seeded(store) }
    }

    fun of(store: StandInStore): Routes = Routes(store)

    class Routes(private val store: StandInStore) {
        /** True for the requests ("METHOD /path") this object answers. */
        operator fun contains(route: String): Boolean {
            val method = route.substringBefore(' ')
            val path = route.substringAfter(' ')
            if (path == MARKETPLACE || path.startsWith("$MARKETPLACE/")) return true
            if (method == "POST" && path == NEWS_FEED) return true
            if (path.startsWith("$NEWS_FEED/")) {
                val id = path.removePrefix("$NEWS_FEED/").substringBefore('/')
                val data = dataOf(store)
                return synchronized(data) { data.listings.any { it.id == id } }
            }
            return false
        }
    }

    /** Answers one request; error(status, body) makes the exception the server turns into an error answer. */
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
        // A post that is not a listing is the news feed's.
        if (method == "POST" && path == NEWS_FEED && body.str("category") != LISTING_CATEGORY) {
            return NewsFeedRoutes.route(store, method, path, query, body, account, error)
        }
        val data = dataOf(store)
        synchronized(data) {
            val feedParts = path.removePrefix("$NEWS_FEED/").split('/')
            val marketParts = path.removePrefix("$MARKETPLACE/").split('/')
            return when {
                method == "GET" && path == CATEGORIES -> categories(data, caller)
                method == "GET" && path == MARKETPLACE -> list(store, data, query, caller)
                method == "POST" && path == NEWS_FEED -> save(store, data, null, body, caller, error)
                path.startsWith("$NEWS_FEED/") && feedParts.size == 1 -> {
                    val listing = find(data, feedParts[0], caller, error)
                    when (method) {
                        "GET" -> ok(listingJson(store, data, listing, caller))
                        "PUT", "POST" -> save(store, data, listing, body, caller, error)
                        "DELETE" -> {
                            owned(listing, caller, error)
                            listing.deleted = true
                            JsonObject().apply {
                                addProperty("code", 200)
                                addProperty("msg", "Your listing is deleted.")
                            }
                        }
                        else -> throw error(404, message("Not found."))
                    }
                }
                method == "POST" && feedParts.size == 2 && feedParts[1] == "mute" -> {
                    val listing = find(data, feedParts[0], caller, error)
                    if (!listing.muted.add(caller.id)) listing.muted.remove(caller.id)
                    ok(listingJson(store, data, listing, caller),
                        if (caller.id in listing.muted) "Notifications muted." else "Notifications on.")
                }
                method == "POST" && marketParts.size == 2 && marketParts[1] == "sold" -> {
                    val listing = find(data, marketParts[0], caller, error)
                    owned(listing, caller, error)
                    listing.sold = body.get("sold")?.takeIf { !it.isJsonNull }?.asBoolean ?: true
                    ok(listingJson(store, data, listing, caller),
                        if (listing.sold) "Your listing is marked as sold." else "Your listing is on sale again.")
                }
                marketParts.size == 2 && marketParts[1] == "comments" -> {
                    val listing = find(data, marketParts[0], caller, error)
                    if (method == "GET") threads(store, listing, query["comment_id"]?.firstOrNull(), caller, error)
                    else if (method == "POST") postMessage(store, listing, body, caller, error)
                    else throw error(404, message("Not found."))
                }
                else -> throw error(404, message("Not found."))
            }
        }
    }

    private fun categories(data: MarketplaceData, caller: StandInStore.Account): JsonElement {
        val results = JsonArray()
        data.categories.filter { it.propertyId == caller.propertyId }.forEach { results.add(categoryJson(it)) }
        return JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply { add("results", results) })
        }
    }

    private fun list(store: StandInStore, data: MarketplaceData, query: Map<String, List<String>>, caller: StandInStore.Account): JsonElement {
        val categoryIds = query["marketplace_category_id[]"].orEmpty().filter { it.isNotEmpty() }.toSet()
        val owner = query["my_post"]?.firstOrNull()?.takeIf { it.isNotEmpty() }
        val search = query["search_title"]?.firstOrNull()?.trim().orEmpty()
        val ascending = query["sort_order"]?.firstOrNull() == "asc"
        val byPrice = query["sort_field"]?.firstOrNull() == "price"
        var listings = data.listings
            .filter { !it.deleted && it.propertyId == caller.propertyId }
            .filter { categoryIds.isEmpty() || it.categoryId in categoryIds }
            .filter { owner == null || it.ownerId == owner }
            .filter { search.isEmpty() || it.title.contains(search, ignoreCase = true) }
        listings = if (byPrice) {
            listings.sortedBy { it.price.toDoubleOrNull() ?: 0.0 }
        } else {
            listings.sortedBy { it.createdAt }
        }
        if (!ascending) listings = listings.reversed()
        val results = JsonArray()
        pageOf(listings, query["page"]?.firstOrNull(), query["per_page"]?.firstOrNull(), 20).forEach { results.add(listingJson(store, data, it, caller)) }
        return JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply {
                add("results", results)
                addProperty("count", listings.size)
            })
        }
    }

    /** Adds (listing null) or edits the caller's listing from the multipart "data" fields. */
    private fun save(
        store: StandInStore,
        data: MarketplaceData,
        listing: Listing?,
        body: JsonObject,
        caller: StandInStore.Account,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        if (listing != null) owned(listing, caller, error)
        val category = body.str("category")
        if (listing == null && category != LISTING_CATEGORY) throw error(404, message("Not found."))
        val title = body.str("title")?.trim().orEmpty()
        if (title.isEmpty()) throw error(422, message("A listing needs a title."))
        val categoryId = body.str("marketplace_category_id").orEmpty()
        if (data.categories.none { it.id == categoryId && it.propertyId == caller.propertyId }) {
            throw error(422, message("Choose a category for the listing."))
        }
        val content = body.str("content")?.trim().orEmpty()
        val price = body.str("price")?.trim()?.removePrefix("$").orEmpty()
        val saved = if (listing == null) {
            Listing(store.newId("mp-"), caller.propertyId, caller.id, title, content, price, categoryId, store.clock())
                .also { data.listings += it }
        } else {
            listing.apply {
                this.title = title
                this.content = content
                this.price = price
                this.categoryId = categoryId
            }
        }
        // New photos (file parts images[i][url]) join those the listing has.
        val files = body.get("_files")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        saved.images += files.keySet().filter { it.startsWith("images") }
            .sortedBy { name -> name.substringAfter('[').substringBefore(']').toIntOrNull() ?: 0 }
            .mapNotNull { files.str(it) }
        return ok(listingJson(store, data, saved, caller),
            if (listing == null) "Your listing is posted." else "Your listing is updated.")
    }

    private fun threads(
        store: StandInStore,
        listing: Listing,
        commentId: String?,
        caller: StandInStore.Account,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val visible = if (caller.id == listing.ownerId) listing.threads else listing.threads.filter { it.buyerId == caller.id }
        val chosen = if (commentId.isNullOrEmpty()) {
            visible
        } else {
            val thread = listing.threads.firstOrNull { it.id == commentId }
                ?: throw error(404, message("This conversation is no longer available."))
            if (thread !in visible) throw error(403, message("This conversation is not yours."))
            listOf(thread)
        }
        val results = JsonArray()
        // A buyer has one thread per listing: theirs comes with its messages, as one chosen by id does.
        val withPage = !commentId.isNullOrEmpty() || caller.id != listing.ownerId
        chosen.forEach { results.add(threadJson(store, it, withPage)) }
        return JsonObject().apply {
            addProperty("code", 200)
            add("data", results)
        }
    }

    private fun postMessage(
        store: StandInStore,
        listing: Listing,
        body: JsonObject,
        caller: StandInStore.Account,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val text = (body.str("comment") ?: body.str("message"))?.trim().orEmpty()
        if (text.isEmpty()) throw error(422, message("Write a message first."))
        val threadId = body.str("comment_id")?.takeIf { it.isNotEmpty() }
        val thread = if (caller.id == listing.ownerId) {
            listing.threads.firstOrNull { it.id == threadId }
                ?: throw error(422, message("Answer a buyer in their conversation."))
        } else {
            listing.threads.firstOrNull { it.buyerId == caller.id }
                ?: Thread(store.newId("mpt-"), caller.id).also { listing.threads += it }
        }
        thread.messages += Message(store.newId("mpm-"), caller.id, text, store.clock())
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", "Message sent.")
            add("data", threadJson(store, thread, withPage = false))
        }
    }

    private fun find(data: MarketplaceData, id: String, caller: StandInStore.Account, error: (Int, JsonObject) -> RuntimeException): Listing =
        data.listing(id)?.takeIf { it.propertyId == caller.propertyId }
            ?: throw error(404, message("This listing is no longer available."))

    private fun owned(listing: Listing, caller: StandInStore.Account, error: (Int, JsonObject) -> RuntimeException) {
        if (listing.ownerId != caller.id) throw error(403, message("Only the seller can change this listing."))
    }

    private fun ok(listing: JsonObject, msg: String? = null): JsonElement = JsonObject().apply {
        addProperty("code", 200)
        msg?.let { addProperty("msg", it) }
        add("data", listing)
    }

    private fun userJson(store: StandInStore, userId: String): JsonObject {
        val account = store.accounts.values.firstOrNull { it.id == userId }
        return JsonObject().apply {
            addProperty("id", userId)
            addProperty("user_display_name", account?.displayName ?: "")
            addProperty("symbol_name", account?.let { "${it.firstname.take(1)}${it.lastname.take(1)}" } ?: "")
        }
    }

    private fun categoryJson(category: Category): JsonObject = JsonObject().apply {
        addProperty("id", category.id)
        addProperty("name", category.name)
    }

    private fun listingJson(store: StandInStore, data: MarketplaceData, listing: Listing, caller: StandInStore.Account): JsonObject =
        JsonObject().apply {
            addProperty("id", listing.id)
            addProperty("title", listing.title)
            addProperty("content", listing.content)
            addProperty("price", listing.price)
            addProperty("category", LISTING_CATEGORY)
            addProperty("is_sold", listing.sold)
            addProperty("created_at", SERVER_TIME.format(Instant.ofEpochSecond(listing.createdAt)))
            addProperty("marketplace_category_id", listing.categoryId)
            data.categories.firstOrNull { it.id == listing.categoryId }?.let { add("marketplace_category", categoryJson(it)) }
            add("author", userJson(store, listing.ownerId))
            addProperty("post_owner_id", listing.ownerId)
            addProperty("notification_update", caller.id !in listing.muted)
            add("images", JsonArray().apply {
                listing.images.forEachIndexed { index, url ->
                    add(JsonObject().apply {
                        addProperty("_id", "${listing.id}-image-$index")
                        addProperty("url", url)
                    })
                }
            })
        }

    private fun threadJson(store: StandInStore, thread: Thread, withPage: Boolean): JsonObject = JsonObject().apply {
        addProperty("id", thread.id)
        add("author", userJson(store, thread.buyerId))
        val messages = JsonArray()
        thread.messages.forEach { messages.add(messageJson(store, it)) }
        add("comments", messages)
        if (withPage) {
            add("comment_group", JsonObject().apply {
                val newestFirst = JsonArray()
                thread.messages.reversed().forEach { newestFirst.add(messageJson(store, it)) }
                add("results", newestFirst)
                add("paging", JsonObject().apply {
                    addProperty("page", 1)
                    addProperty("total_pages", 1)
                })
            })
        }
    }

    private fun messageJson(store: StandInStore, message: Message): JsonObject = JsonObject().apply {
        addProperty("id", message.id)
        addProperty("comment", message.text)
        addProperty("created", SERVER_TIME.format(Instant.ofEpochSecond(message.created)))
        add("user", userJson(store, message.userId))
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
}
