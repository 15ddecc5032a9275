/*
 * Stand-in for the comments part of the app's back end: the comments on an item (a booking, a
 * task, a package...), named by its service type (service_id) and its id (content_id). Part of the
 * stand-in server: StandInServer routes every "METHOD /api/comments" request here. Real logic over
 * in-memory data kept per StandInStore.
 *
 * GET  api/comments?service_id=&content_id=&page=&limit=  the item's comments, oldest first, one page
 *      (page from 1, limit 10 by default): {"code": 200, "data": [comment...]}.
 * POST api/comments?service_id=&content_id=  multipart: a "data" part {"comment" or "message"} and
 *      file parts images[i] / documents[i]; the comment by the caller: {"code": 200, "msg", "data": comment}.
 *      422 {"msg"} without an item or with neither text nor file.
 * A comment: {"_id", "users_id", "user": {"_id", "firstname", "lastname"}, "message",
 * "images": [{"_id", "url"}], "documents": [{"_id", "url", "pdf_title"}], "created"}; files are kept
 * as the data URLs they came as. Without a valid session: 401.
 * Seed: comments by sam.staff@rise.test on the reservation booking-1 and on his task task-1. Tests reach the data
 * through CommentRoutes.dataOf(store).
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.WeakHashMap

object CommentRoutes {

    private const val COMMENTS = "/api/comments"

    /** The service type of reservations (the app names bookings' comments with it). */
    const val SERVICE_RESERVATION = "5629c5583949c780667d5c5f"

    /** The service type of staff tasks. */
    private const val SERVICE_TASK = "566fdf5d3949c780667d72d5"

    private val SERVER_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    class Attachment(val id: String, val url: String, val title: String?)

    class Comment(
        val id: String,
        val serviceId: String,
        val contentId: String,
        val authorId: String,
        val message: String?,
        val images: List<Attachment>,
        val documents: List<Attachment>,
        val created: Instant,
    )

    class CommentData {
        val comments = ArrayList<Comment>()
        private var nextId = 1
        fun newId(prefix: String): String = prefix + (nextId++)

        fun commentsOf(serviceId: String, contentId: String): List<Comment> =
            comments.filter { it.serviceId == serviceId && it.contentId == contentId }.sortedBy { it.created }
    }

    private val dataByStore = WeakHashMap<StandInStore, CommentData>()

    /** The comment data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): CommentData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded(store) }
    }

    private fun seeded(store: StandInStore): CommentData {
        val data = CommentData()
        store.findByEmail("sam.staff@rise.test")?.let { staff ->
            data.comments.add(
                Comment(data.newId("comment-"), SERVICE_RESERVATION, "booking-1", staff.id,
                    "The room will be open from 17:45.", emptyList(), emptyList(), Instant.now().minusSeconds(3600))
            )
            data.comments.add(
                Comment(data.newId("comment-"), SERVICE_TASK, "task-1", staff.id,
                    "Spare bulbs are in the storage room.", emptyList(), emptyList(), Instant.now().minusSeconds(1800))
            )
        }
        return data
    }

    operator fun contains(route: String): Boolean = route.substringAfter(' ') == COMMENTS

    /** Answers one request; error(status, body) makes the exception the server turns into an error answer. */
    fun route(
        store: StandInStore,
        method: String,
        query: Map<String, List<String>>,
        body: JsonObject,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = signedIn(account, error)
        val data = dataOf(store)
        val serviceId = query["service_id"]?.firstOrNull()?.takeIf { it.isNotBlank() } ?: body.str("service_id")
        val contentId = query["content_id"]?.firstOrNull()?.takeIf { it.isNotBlank() } ?: body.str("content_id")
        if (serviceId.isNullOrBlank() || contentId.isNullOrBlank()) {
            throw error(422, message("The item to comment on is missing."))
        }
        synchronized(data) {
            return when (method) {
                "GET" -> list(store, data, serviceId, contentId, query)
                "POST" -> post(store, data, serviceId, contentId, body, caller, error)
                else -> throw error(405, message("Method not allowed."))
            }
        }
    }

    private fun list(store: StandInStore, data: CommentData, serviceId: String, contentId: String,
                     query: Map<String, List<String>>): JsonElement {
        val items = JsonArray()
        pageOf(data.commentsOf(serviceId, contentId), query["page"]?.firstOrNull(), query["limit"]?.firstOrNull(), 10).forEach { items.add(commentJson(store, it)) }
        return JsonObject().apply {
            addProperty("code", 200)
            add("data", items)
        }
    }

    private fun post(store: StandInStore, data: CommentData, serviceId: String, contentId: String, body: JsonObject,
                     caller: StandInStore.Account, error: (Int, JsonObject) -> RuntimeException): JsonElement {
        val text = (body.str("comment") ?: body.str("message"))?.trim()?.takeIf { it.isNotEmpty() }
        val files = body.get("_files")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val images = ArrayList<Attachment>()
        val documents = ArrayList<Attachment>()
        files.keySet().sortedBy { name -> name.substringAfter('[').substringBefore(']').toIntOrNull() ?: 0 }.forEach { name ->
            val url = files.str(name) ?: return@forEach
            when {
                name.startsWith("images") -> images.add(Attachment(data.newId("image-"), url, null))
                name.startsWith("documents") -> documents.add(Attachment(data.newId("document-"), url, "Document ${documents.size + 1}"))
            }
        }
        if (text == null && images.isEmpty() && documents.isEmpty()) {
            throw error(422, message("Please enter a comment."))
        }
        val comment = Comment(data.newId("comment-"), serviceId, contentId, caller.id, text, images, documents, Instant.now())
        data.comments.add(comment)
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", "Comment added.")
            add("data", commentJson(store, comment))
        }
    }

    private fun commentJson(store: StandInStore, comment: Comment): JsonObject = JsonObject().apply {
        addProperty("_id", comment.id)
        addProperty("users_id", comment.authorId)
        val author = synchronized(store) { store.accounts.values.firstOrNull { it.id == comment.authorId } }
        add("user", JsonObject().apply {
            addProperty("_id", comment.authorId)
            addProperty("firstname", author?.firstname)
            addProperty("lastname", author?.lastname)
        })
        comment.message?.let { addProperty("message", it) }
        add("images", JsonArray().apply {
            comment.images.forEach { image -> add(JsonObject().apply { addProperty("_id", image.id); addProperty("url", image.url) }) }
        })
        add("documents", JsonArray().apply {
            comment.documents.forEach { document ->
                add(JsonObject().apply {
                    addProperty("_id", document.id)
                    addProperty("url", document.url)
                    addProperty("pdf_title", document.title)
                })
            }
        })
        addProperty("created", SERVER_TIME.format(comment.created))
    }

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString
}
