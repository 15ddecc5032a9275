/*
 * Stand-in for the messages part of the app's back end: the chats between users of a property
 * (one-to-one, type 1, and group chats, type 2) and their messages. Part of the stand-in server:
 * StandInServer routes every "METHOD /api/chats..." request here. Real logic over in-memory data
 * kept per StandInStore.
 *
 * GET  api/chats?type=&page=&limit=&skip=&chat_id=  the caller's chats of the type, newest first (skip, when
 *      given, is the offset; chat_id, when given, keeps that chat only): {"success": true, "data": {"count", "list_data": [chat...]}}.
 * GET  api/chats/{id}  the chat's details: {"data": {"id", "chat_type", "chat_group_name",
 *      "chat_user_ids", "chat_user_admin_ids", "chat_users": [user...]}}.
 * GET  api/chats/{id}/threads?page=&limit=  its messages, newest first: {"data": {"count", "results"}}.
 * POST api/chats/{id}/threads  multipart: a "data" part {"message"} and file parts images[i]; the
 *      message by the caller: {"msg", "data": message}. 422 with neither text nor photo.
 * POST api/chats/{id}/exit  the caller leaves the chat (a one-to-one chat goes with it): {"chat_id", "msg"}.
 * POST api/chats  {"chat_type", "chat_user_ids", "chat_group_name", "chat_group_description"}: starts a chat
 *      of the caller with the users named (people of the caller's properties); a one-to-one chat that
 *      exists already is answered instead; the creator of a group is its admin:
 *      {"msg", "data": {"chat_id", "chat_type"}}. 422 without members, a one-to-one chat with more
 *      than one other member, a group without a name; 404 for an unknown user.
 * POST api/chats/{id}/members  {"users_id"}: an admin adds a user to a group: {"msg", "added_member": user}.
 *      409 when already a member.
 * POST api/chats/{id}/name  {"chat_group_name"}: an admin renames a group: {"msg", "chat_group_name"}. 422 blank.
 * DELETE api/chats/{id}  an admin deletes a group for all: {"chat_id", "msg"}.
 * Changing a group takes an admin (403 otherwise) and a group chat (422 for a one-to-one chat).
 * Only members reach a chat (404 otherwise); without a valid session: 401.
 * Seed: a one-to-one chat between alice.resident@rise.test and sam.staff@rise.test with two
 * messages. Tests reach the data through ChatRoutes.dataOf(store).
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.WeakHashMap

object ChatRoutes {

    private const val CHATS = "/api/chats"

    private val SERVER_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    class Message(val id: String, val authorId: String, val text: String?, val images: List<String>, val created: Instant)

    class Chat(
        val id: String,
        val type: Int,
        var groupName: String?,
        val memberIds: MutableList<String>,
        val adminIds: MutableList<String>,
        val messages: MutableList<Message> = ArrayList(),
        var updated: Instant = Instant.now(),
    ) {
        var description: String? = null
    }

    class ChatData {
        val chats = ArrayList<Chat>()
        private var nextId = 1
        fun newId(prefix: String): String = prefix + (nextId++)

        fun chatsOf(userId: String, type: Int): List<Chat> =
            chats.filter { it.type == type && userId in it.memberIds }.sortedByDescending { it.updated }
    }

    private val dataByStore = WeakHashMap<StandInStore, ChatData>()

    /** The chat data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): ChatData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded(store) }
    }

    private fun seeded(store: StandInStore): ChatData {
        val data = ChatData()
        val alice = store.findByEmail("alice.resident@rise.test")
        val sam = store.findByEmail("sam.staff@rise.test")
        if (alice != null && sam != null) {
            val chat = Chat(data.newId("chat-"), 1, null, mutableListOf(alice.id, sam.id), ArrayList())
            val now = Instant.now()
            chat.messages.add(Message(data.newId("message-"), sam.id, "Hello Alice, your parcel is at the front desk.", emptyList(), now.minusSeconds(7200)))
            chat.messages.add(Message(data.newId("message-"), alice.id, "Thanks, I will pick it up tonight.", emptyList(), now.minusSeconds(3600)))
            chat.updated = now.minusSeconds(3600)
            data.chats.add(chat)
        }
        return data
    }

    operator fun contains(route: String): Boolean = pathUnder(route, CHATS)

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
        val data = dataOf(store)
        val parts = path.removePrefix(CHATS).trim('/').split('/').filter { it.isNotEmpty() }
        synchronized(data) {
            if (parts.isEmpty()) {
                return when (method) {
                    "GET" -> list(store, data, caller, query)
                    "POST" -> create(store, data, body, caller, error)
                    else -> throw error(405, message("Method not allowed."))
                }
            }
            val chat = data.chats.firstOrNull { it.id == parts[0] && caller.id in it.memberIds }
                ?: throw error(404, message("The chat was not found."))
            return when ("$method ${parts.getOrNull(1) ?: ""}") {
                "GET " -> JsonObject().apply { add("data", detailJson(store, chat)) }
                "GET threads" -> threads(store, chat, query)
                "POST threads" -> post(store, data, chat, body, caller, error)
                "POST exit" -> exit(data, chat, caller)
                "POST members" -> addMember(store, groupOfAdmin(chat, caller, error), body, caller, error)
                "POST name" -> rename(groupOfAdmin(chat, caller, error), body, error)
                "DELETE " -> {
                    data.chats.remove(groupOfAdmin(chat, caller, error))
                    JsonObject().apply {
                        addProperty("chat_id", chat.id)
                        addProperty("msg", "The group has been deleted.")
                    }
                }
                else -> throw error(405, message("Method not allowed."))
            }
        }
    }

    private fun list(store: StandInStore, data: ChatData, caller: StandInStore.Account, query: Map<String, List<String>>): JsonElement {
        val type = query["type"]?.firstOrNull()?.toIntOrNull() ?: 1
        val page = query["page"]?.firstOrNull()?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = query["limit"]?.firstOrNull()?.toIntOrNull()?.coerceAtLeast(1) ?: 10
        val offset = query["skip"]?.firstOrNull()?.toIntOrNull()?.coerceAtLeast(0) ?: ((page - 1) * limit)
        val chatId = query["chat_id"]?.firstOrNull()
        val chats = data.chatsOf(caller.id, type).filter { chatId == null || it.id == chatId }
        val items = JsonArray()
        chats.drop(offset).take(limit).forEach { chat ->
            val last = chat.messages.maxByOrNull { it.created }
            items.add(JsonObject().apply {
                addProperty("id", chat.id)
                addProperty("chat_type", chat.type)
                add("chat_users_arr", usersJson(store, chat))
                chat.groupName?.let { addProperty("chat_group_name", it) }
                add("chat_group_image", JsonArray())
                addProperty("last_message", last?.text ?: if (last != null) "sent null" else "")
                addProperty("is_unread", last != null && last.authorId != caller.id)
                addProperty("last_updated", SERVER_TIME.format(chat.updated))
            })
        }
        return JsonObject().apply {
            addProperty("success", true)
            add("data", JsonObject().apply {
                addProperty("count", chats.size)
                add("list_data", items)
            })
        }
    }

    private fun threads(store: StandInStore, chat: Chat, query: Map<String, List<String>>): JsonElement {
        val items = JsonArray()
        pageOf(chat.messages.sortedByDescending { it.created }, query["page"]?.firstOrNull(), query["limit"]?.firstOrNull(), 20)
            .forEach { items.add(messageJson(store, it)) }
        return JsonObject().apply {
            add("data", JsonObject().apply {
                addProperty("count", chat.messages.size)
                add("results", items)
            })
        }
    }

    private fun post(store: StandInStore, data: ChatData, chat: Chat, body: JsonObject, caller: StandInStore.Account,
                     error: (Int, JsonObject) -> RuntimeException): JsonElement {
        val text = body.str("message")?.trim()?.takeIf { it.isNotEmpty() }
        val files = body.get("_files")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val images = files.keySet().filter { it.startsWith("images") }
            .sortedBy { name -> name.substringAfter('[').substringBefore(']').toIntOrNull() ?: 0 }
            .mapNotNull { files.str(it) }
        if (text == null && images.isEmpty()) throw error(422, message("Please enter a message."))
        val sent = Message(data.newId("message-"), caller.id, text, images, Instant.now())
        chat.messages.add(sent)
        chat.updated = sent.created
        return JsonObject().apply {
            addProperty("msg", "Message sent.")
            add("data", messageJson(store, sent))
        }
    }

    private fun create(store: StandInStore, data: ChatData, body: JsonObject, caller: StandInStore.Account,
                       error: (Int, JsonObject) -> RuntimeException): JsonElement {
        val type = body.get("chat_type")?.takeIf { it.isJsonPrimitive }?.asInt ?: 1
        if (type != 1 && type != 2) throw error(422, message("Unknown chat type."))
        val ids = (body.get("chat_user_ids")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray())
            .mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString }.distinct().filter { it != caller.id }
        if (ids.isEmpty()) throw error(422, message("Please choose at least one participant."))
        ids.forEach { id -> if (reachable(store, caller, id) == null) throw error(404, message("The user was not found.")) }
        val chat = if (type == 1) {
            if (ids.size > 1) throw error(422, message("A one-to-one chat has one other member."))
            data.chats.firstOrNull { it.type == 1 && it.memberIds.toSet() == setOf(caller.id, ids[0]) }
                ?: Chat(data.newId("chat-"), 1, null, mutableListOf(caller.id, ids[0]), ArrayList()).also { data.chats.add(it) }
        } else {
            val name = body.str("chat_group_name")?.trim()?.takeIf { it.isNotEmpty() }
                ?: throw error(422, message("Please enter the group's name."))
            Chat(data.newId("chat-"), 2, name, (listOf(caller.id) + ids).toMutableList(), mutableListOf(caller.id)).also {
                it.description = body.str("chat_group_description")?.trim()?.takeIf { d -> d.isNotEmpty() }
                data.chats.add(it)
            }
        }
        return JsonObject().apply {
            addProperty("msg", "The chat has been created.")
            add("data", JsonObject().apply {
                addProperty("chat_id", chat.id)
                addProperty("chat_type", chat.type)
            })
        }
    }

    /** The active account with this id that shares a property with the caller. */
    private fun reachable(store: StandInStore, caller: StandInStore.Account, id: String): StandInStore.Account? {
        val visible = store.visiblePropertyIds(caller)
        return synchronized(store) { store.accounts.values.firstOrNull { it.id == id } }
            ?.takeIf { it.status && !it.isDeleted && (it.associatedPropertyIds + it.propertyId).any { p -> p in visible } }
    }

    private fun groupOfAdmin(chat: Chat, caller: StandInStore.Account, error: (Int, JsonObject) -> RuntimeException): Chat {
        if (chat.type != 2) throw error(422, message("Only a group chat can be changed."))
        if (caller.id !in chat.adminIds) throw error(403, message("Only the group's admins can change it."))
        return chat
    }

    private fun addMember(store: StandInStore, chat: Chat, body: JsonObject, caller: StandInStore.Account,
                          error: (Int, JsonObject) -> RuntimeException): JsonElement {
        val id = body.str("users_id")?.takeIf { it.isNotEmpty() } ?: throw error(422, message("Please choose a participant."))
        val user = reachable(store, caller, id) ?: throw error(404, message("The user was not found."))
        if (user.id in chat.memberIds) throw error(409, message("${user.displayName} is already in the group."))
        chat.memberIds.add(user.id)
        chat.updated = Instant.now()
        return JsonObject().apply {
            addProperty("msg", "${user.displayName} has been added to the group.")
            add("added_member", userJson(store, user.id))
        }
    }

    private fun rename(chat: Chat, body: JsonObject, error: (Int, JsonObject) -> RuntimeException): JsonElement {
        val name = body.str("chat_group_name")?.trim()?.takeIf { it.isNotEmpty() }
            ?: throw error(422, message("Please enter the group's name."))
        chat.groupName = name
        chat.updated = Instant.now()
        return JsonObject().apply {
            addProperty("msg", "The group has been renamed.")
            addProperty("chat_group_name", name)
        }
    }

    private fun exit(data: ChatData, chat: Chat, caller: StandInStore.Account): JsonElement {
        chat.memberIds.remove(caller.id)
        chat.adminIds.remove(caller.id)
        if (chat.type == 1 || chat.memberIds.isEmpty()) data.chats.remove(chat)
        return JsonObject().apply {
            addProperty("chat_id", chat.id)
            addProperty("msg", "You left the chat.")
        }
    }

    private fun detailJson(store: StandInStore, chat: Chat): JsonObject = JsonObject().apply {
        addProperty("id", chat.id)
        addProperty("chat_type", chat.type)
        chat.groupName?.let { addProperty("chat_group_name", it) }
        add("chat_group_image", JsonArray())
        add("chat_user_ids", JsonArray().apply { chat.memberIds.forEach { add(it) } })
        add("chat_user_admin_ids", JsonArray().apply { chat.adminIds.forEach { add(it) } })
        add("chat_users", usersJson(store, chat))
    }

    private fun usersJson(store: StandInStore, chat: Chat): JsonArray = JsonArray().apply {
        chat.memberIds.forEach { id -> add(userJson(store, id)) }
    }

    private fun userJson(store: StandInStore, id: String): JsonObject {
        val user = synchronized(store) { store.accounts.values.firstOrNull { it.id == id } }
        return JsonObject().apply {
            addProperty("id", id)
            addProperty("user_display_name", user?.let { "${it.firstname} ${it.lastname}".trim() } ?: "")
            addProperty("symbol_name", user?.let { "${it.firstname.take(1)}${it.lastname.take(1)}" } ?: "")
            addProperty("user_type_id", user?.userTypeId)
        }
    }

    private fun messageJson(store: StandInStore, message: Message): JsonObject = JsonObject().apply {
        addProperty("id", message.id)
        addProperty("users_id", message.authorId)
        add("author", userJson(store, message.authorId))
        message.text?.let { addProperty("message", it) }
        add("images", JsonArray().apply {
            message.images.forEachIndexed { index, url ->
                add(JsonObject().apply { addProperty("id", "${message.id}-image-$index"); addProperty("url", url) })
            }
        })
        addProperty("created", SERVER_TIME.format(message.created))
    }

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString
}
