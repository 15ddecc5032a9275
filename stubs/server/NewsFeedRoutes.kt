/*
 * Stand-in for the community news feed part of the app's back end: the property's news posts (the
 * same posts the resident home feed shows, HomeRoutes' data), one post, and liking a post. Part of
 * the stand-in server: StandInServer routes the requests of contains() here. Real logic over
 * in-memory data kept per StandInStore; tests reach the likes through NewsFeedRoutes.dataOf(store)
 * and the posts through HomeRoutes.dataOf(store).news.
 *
 * GET  api/community/news-feed?page=&per_page=&search_title=  the posts of the caller's property,
 *      newest first, one page (page from 1, per_page 20 by default); search_title keeps those whose
 *      title holds it (any case): {"code": 200, "data": {"results": [post...], "count"}}.
 * GET  api/community/news-feed/{id}  one post: {"code": 200, "data": post}; 404 {"msg"} for a post
 *      not of the caller's property.
 * POST api/community/news-feed/like  {"news_id", "like_status"}: the caller likes (true) or no
 *      longer likes (false) the post: {"code": 200, "msg", "data": post}; 404 {"msg"} as above.
 * A post: {"id", "title", "description", "created_at", "feed_image_url", "user_type_id",
 * "services_category_id" (management or resident posts), "management_updates", "is_comment_allowed",
 * "likes_count", "is_liked" (by the caller), "liked_user_ids", "comments_count" (CommentRoutes'
 * comments on the post, kept under its services category)}.
 * Without a valid session: 401.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.WeakHashMap

object NewsFeedRoutes {

    private const val NEWS_FEED = "/api/community/news-feed"
    private const val LIKE = "$NEWS_FEED/like"

    /** The services categories (post types) of management posts and of residents' posts. */
    const val MANAGEMENT_POSTS = "56a9e78bd42aba0fd731b1df"
    const val RESIDENT_POSTS = "5787389761f925afa18240c5"

    /** The services category of a post, under which its comments are kept. */
    fun categoryOf(post: HomeRoutes.NewsPost): String = if (post.userTypeId == 1) MANAGEMENT_POSTS else RESIDENT_POSTS

    class NewsFeedData {
        /** The ids of the users who like each post, by post id. */
        val likes = LinkedHashMap<String, MutableSet<String>>()

        fun likesOf(postId: String): MutableSet<String> = likes.getOrPut(postId) { LinkedHashSet() }
    }

    private val dataByStore = WeakHashMap<StandInStore, NewsFeedData>()

    /** The news feed data of the server that serves store. */
    fun dataOf(store: StandInStore): NewsFeedData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { NewsFeedData() }
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean {
        val path = route.substringAfter(' ')
        return path == NEWS_FEED || path.startsWith("$NEWS_FEED/")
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
        val caller = account ?: throw error(401, message("Your session has expired. Please sign in again."))
        val home = HomeRoutes.dataOf(store)
        val data = dataOf(store)
        synchronized(home) {
            synchronized(data) {
                return when {
                    method == "GET" && path == NEWS_FEED -> list(store, home, data, query, caller)
                    method == "POST" && path == LIKE -> like(store, home, data, body, caller, error)
                    method == "GET" && path.startsWith("$NEWS_FEED/") ->
                        JsonObject().apply {
                            addProperty("code", 200)
                            add("data", post(store, data, find(home, path.substringAfterLast('/'), caller, error), caller))
                        }
                    else -> throw error(404, message("Not found."))
                }
            }
        }
    }

    private fun list(
        store: StandInStore,
        home: HomeRoutes.HomeData,
        data: NewsFeedData,
        query: Map<String, List<String>>,
        caller: StandInStore.Account,
    ): JsonElement {
        val page = query["page"]?.firstOrNull()?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val perPage = query["per_page"]?.firstOrNull()?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val search = query["search_title"]?.firstOrNull()?.trim().orEmpty()
        val posts = home.news
            .filter { it.propertyId == caller.propertyId }
            .filter { search.isEmpty() || it.title.contains(search, ignoreCase = true) }
            .sortedByDescending { it.createdAt }
        val results = JsonArray()
        posts.drop((page - 1) * perPage).take(perPage).forEach { results.add(post(store, data, it, caller)) }
        return JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply {
                add("results", results)
                addProperty("count", posts.size)
            })
        }
    }

    private fun like(
        store: StandInStore,
        home: HomeRoutes.HomeData,
        data: NewsFeedData,
        body: JsonObject,
        caller: StandInStore.Account,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val postId = body.get("news_id")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        val post = find(home, postId, caller, error)
        val likeStatus = body.get("like_status")?.takeIf { !it.isJsonNull }?.asBoolean ?: true
        if (likeStatus) data.likesOf(post.id).add(caller.id) else data.likesOf(post.id).remove(caller.id)
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", if (likeStatus) "You like this post." else "You no longer like this post.")
            add("data", post(store, data, post, caller))
        }
    }

    private fun find(
        home: HomeRoutes.HomeData,
        postId: String,
        caller: StandInStore.Account,
        error: (Int, JsonObject) -> RuntimeException,
    ): HomeRoutes.NewsPost =
        home.news.firstOrNull { it.id == postId && it.propertyId == caller.propertyId }
            ?: throw error(404, message("This post is no longer available."))

    private fun post(store: StandInStore, data: NewsFeedData, post: HomeRoutes.NewsPost, caller: StandInStore.Account): JsonObject {
        val likes = data.likesOf(post.id)
        val comments = CommentRoutes.dataOf(store)
        val commentsCount = synchronized(comments) { comments.commentsOf(categoryOf(post), post.id).size }
        return JsonObject().apply {
            addProperty("id", post.id)
            addProperty("title", post.title)
            addProperty("description", post.description)
            addProperty("created_at", post.createdAt.toString())
            addProperty("feed_image_url", post.feedImageUrl)
            addProperty("user_type_id", post.userTypeId)
            addProperty("services_category_id", categoryOf(post))
            addProperty("management_updates", post.userTypeId == 1)
            addProperty("is_comment_allowed", true)
            addProperty("likes_count", likes.size)
            addProperty("is_liked", caller.id in likes)
            add("liked_user_ids", JsonArray().apply { likes.forEach { add(it) } })
            addProperty("comments_count", commentsCount)
        }
    }

}
