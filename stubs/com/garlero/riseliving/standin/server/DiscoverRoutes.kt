/*
 * Stand-in for the discover part of the app's back end: the property's staff publish discover
 * links (web pages, or places of the neighbourhood with their pictures); the property's users list
 * them on the home and open one's detail. Part of the stand-in server: StandInServer routes every
 * "GET /api/discover..." request here. Real logic over in-memory data kept per StandInStore; tests
 * reach it through DiscoverRoutes.dataOf(store).
 *
 *   GET api/discover/links                      -> {"data": [link...]} the caller's property's links, in order
 *   GET api/discover/links/{id}?link_type=N     -> {"data": [{"url"}...]} the images of a link of that type
 * A link: {"_id", "title", "subtitle", "image", "link_type" (1 web page, 2 place), "url"}.
 * Errors {"msg"}: 401 without a session, 404 for a link not of the caller's property or not of
 * that type, 422 for a web link's detail (it has none: its page opens) or a missing link_type.
 * Seed: prop-1 has a web link ("Resident Portal") and two places ("Neighborhood Guide" with three
 * pictures, "Fitness Center" with one); prop-2 has one place.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.WeakHashMap

object DiscoverRoutes {

    private const val LINKS = "/api/discover/links"

    const val LINK_TYPE_WEB = 1
    const val LINK_TYPE_PLACE = 2

    class Link(
        val id: String,
        val propertyId: String,
        val title: String,
        val subtitle: String?,
        val linkType: Int,
        val url: String?,
        val images: List<String>,
    )

    class DiscoverData {
        val links = LinkedHashMap<String, Link>()
        /** The link ids whose detail was asked for, in order. */
        val detailRequests = ArrayList<String>()
    }

    private val dataByStore = WeakHashMap<StandInStore, DiscoverData>()

    /** The discover data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): DiscoverData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded() }
    }

    private fun seeded(): DiscoverData {
        val data = DiscoverData()
        fun add(link: Link) { data.links[link.id] = link }
        add(Link("dl-1", "prop-1", "Resident Portal", "Documents and notices", LINK_TYPE_WEB,
            "https://portal.rise.test/documents", emptyList()))
        add(Link("dl-2", "prop-1", "Neighborhood Guide", "Cafes, parks and shops nearby", LINK_TYPE_PLACE, null,
            listOf("/uploads/discover/cafe.jpg", "/uploads/discover/park.jpg", "/uploads/discover/market.jpg")))
        add(Link("dl-3", "prop-1", "Fitness Center", null, LINK_TYPE_PLACE, null,
            listOf("/uploads/discover/gym.jpg")))
        add(Link("dl-4", "prop-2", "Rooftop Garden", null, LINK_TYPE_PLACE, null,
            listOf("/uploads/discover/roof.jpg")))
        return data
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = pathUnder(route, LINKS)

    /** Answers one request; error(status, body) makes the exception the server turns into an error answer. */
    fun route(
        store: StandInStore,
        method: String,
        path: String,
        query: Map<String, List<String>>,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = signedIn(account, error)
        val data = dataOf(store)
        synchronized(data) {
            val parts = path.removePrefix(LINKS).trim('/').split('/').filter { it.isNotEmpty() }
            return when {
                method == "GET" && parts.isEmpty() -> list(data.links.values.filter { it.propertyId == caller.propertyId })
                method == "GET" && parts.size == 1 -> {
                    val linkType = query["link_type"]?.firstOrNull()?.toIntOrNull()
                        ?: throw error(422, message("The link type is missing."))
                    val link = data.links[parts[0]]?.takeIf { it.propertyId == caller.propertyId && it.linkType == linkType }
                        ?: throw error(404, message("The link was not found."))
                    if (link.linkType == LINK_TYPE_WEB) throw error(422, message("A web link opens its page."))
                    data.detailRequests.add(link.id)
                    detail(link)
                }
                else -> throw error(404, message("Not found."))
            }
        }
    }

    private fun list(links: Collection<Link>): JsonElement {
        val result = JsonArray()
        links.forEach { link ->
            result.add(JsonObject().apply {
                addProperty("_id", link.id)
                addProperty("title", link.title)
                addProperty("subtitle", link.subtitle)
                addProperty("image", link.images.firstOrNull())
                addProperty("link_type", link.linkType)
                addProperty("url", link.url)
            })
        }
        return JsonObject().apply { add("data", result) }
    }

    private fun detail(link: Link): JsonElement {
        val images = JsonArray()
        link.images.forEach { url -> images.add(JsonObject().apply { addProperty("url", url) }) }
        return JsonObject().apply { add("data", images) }
    }
}
