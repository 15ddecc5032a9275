/*
 * Stand-in for the community news feed part of the app's back end: the property's news posts (the
 * same posts the resident home feed shows, HomeRoutes' data), one post, liking a post, and a
 * user's own posts: adding, editing and deleting them (their author only), and the property's polls
 * (listed among the posts; a user votes once in each and then sees the results). Part of the stand-in
 * server: StandInServer routes the requests of contains() here (MarketplaceRoutes hands on the
 * adds that are not listings). Real logic over in-memory data kept per StandInStore; tests reach
 * the likes and authors through NewsFeedRoutes.dataOf(store) and the posts through
 * HomeRoutes.dataOf(store).news.
 *
 * GET    api/community/news-feed?page=&per_page=&search_title=&services_category_id[]=&my_liked=
 *        &my_commented=&my_post=&user_type_id=&sort_field=&sort_order=   the posts of the caller's
 *        property, newest first (sort_field published_date or likes_count, sort_order asc or desc),
 *        one page (page from 1, per_page 20 by default); search_title keeps those whose title holds
 *        it (any case), services_category_id[] those of these post types, my_liked=true those the
 *        caller likes, my_commented=true those the caller commented on, my_post those the user
 *        my_post wrote, user_type_id those of that kind of author (1 management, 4 residents):
 *        {"code": 200, "data": {"results": [post...], "count"}}.
 * GET    api/community/news-feed/{id}  one post: {"code": 200, "data": post}; 404 {"msg"} for a post
 *        not of the caller's property.
 * POST   api/community/news-feed/like  {"news_id", "like_status"}: the caller likes (true) or no
 *        longer likes (false) the post: {"code": 200, "msg", "data": post}; 404 {"msg"} as above.
 * POST   api/community/news-feed  multipart "data" {"category", "title", "content",
 *        "is_unit_restricted"} and file parts images[i][url] (its photos): adds the caller's post:
 *        {"code": 200, "msg", "data": post}.
 * PUT    api/community/news-feed/{id}  the same fields: edits the caller's post (new photos join
 *        those it has).
 * DELETE api/community/news-feed/{id}  deletes the caller's post: {"code": 200, "msg"}.
 * A post: {"id", "title", "description", "content", "created_at", "feed_image_url", "user_type_id",
 * "category", "services_category_id" (management or resident posts), "management_updates",
 * "is_comment_allowed", "likes_count", "is_liked" (by the caller), "liked_user_ids",
 * "comments_count" (CommentRoutes' comments on the post, kept under its services category), and
 * for a user's own post "post_owner_id", "author" {"id", "user_display_name"}, "is_unit_restricted",
 * "images" [{"_id", "url"}] (the uploaded files as data URLs)}.
 * GET    api/community/polls/{id}  one poll: {"code": 200, "data": poll}; 404 {"msg"} for a poll not
 *        of the caller's property.
 * POST   api/community/polls/{id}/answer  {"poll_id", "answers": [option id...]}: the caller's vote
 *        (once per user; one answer unless the poll takes several): {"code": 200, "msg", "data": poll}.
 * A poll (in the feed too, under the polls services category): {"id", "title" and "questions" (the
 * question), "created_at", "user_type_id" 1, "services_category_id", "author", "is_multiple",
 * "options" [{"id", "option"}], "statistics" (true once the caller voted) and then "results"
 * [{"id", "count"}] (the votes of each option).
 * Errors {"msg"}: 401 without a valid session, 404 a post or poll not of the caller's property, 403
 * changing another user's post, 422 a post without a title, a vote without an answer, with an
 * answer not of the poll or with several answers in a one-answer poll, 409 a second vote.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.WeakHashMap

object NewsFeedRoutes {

    private const val NEWS_FEED = "/api/community/news-feed"
    private const val LIKE = "$NEWS_FEED/like"
    private const val POLLS_PATH = "/api/community/polls"

    /** The services category (post type) of polls. */
    const val POLLS = "56ab40b8d42aba0fd731b1e4"

    /** The services categories (post types) of management posts and of residents' posts. */
    const val MANAGEMENT_POSTS = "56a9e78bd42aba0fd731b1df"
    const val RESIDENT_POSTS = "5787389761f925afa18240c5"

    /** The services category of a post, under which its comments are kept. */
    fun categoryOf(post: HomeRoutes.NewsPost): String = if (post.userTypeId == 1) MANAGEMENT_POSTS else RESIDENT_POSTS

    /** The news feed category of residents' own posts. */
    const val POST_CATEGORY = "4"

    /** A poll of a property: its answers (option id to text) and each user's vote (user id to option ids). */
    class Poll(
        val id: String,
        val propertyId: String,
        val question: String,
        val options: LinkedHashMap<String, String>,
        val isMultiple: Boolean,
        /** Seconds of the server clock. */
        val createdAt: Long,
    ) {
        val votes = LinkedHashMap<String, List<String>>()

        /** The votes each option got. */
        fun count(optionId: String): Int = votes.values.count { optionId in it }
    }

    class NewsFeedData {
        /** The properties' polls; prop-1 has one seeded. */
        val polls = ArrayList<Poll>()

        /** The ids of the users who like each post, by post id. */
        val likes = LinkedHashMap<String, MutableSet<String>>()

        /** The author of each user's own post, by post id (management posts have none). */
        val authors = LinkedHashMap<String, String>()

        /** The users' own posts only the author's unit sees. */
        val unitRestricted = LinkedHashSet<String>()

        /** The photos of the users' own posts (the uploaded files as data URLs), by post id. */
        val images = LinkedHashMap<String, MutableList<String>>()

        fun likesOf(postId: String): MutableSet<String> = likes.getOrPut(postId) { LinkedHashSet() }
    }

    private val dataByStore = WeakHashMap<StandInStore, NewsFeedData>()

    /** The news feed data of the server that serves store. */
    fun dataOf(store: StandInStore): NewsFeedData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) {
            NewsFeedData().apply {
                polls += Poll("poll-1", "prop-1", "Which day suits the building clean-up?",
                    linkedMapOf("poll-1-a" to "Saturday morning", "poll-1-b" to "Sunday afternoon"),
                    isMultiple = false, createdAt = store.clock() - 2 * 86400)
            }
        }
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = pathUnder(route, NEWS_FEED) || route.substringAfter(' ').startsWith("$POLLS_PATH/")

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
        val home = HomeRoutes.dataOf(store)
        val data = dataOf(store)
        synchronized(home) {
            synchronized(data) {
                return when {
                    method == "POST" && path.startsWith("$POLLS_PATH/") && path.endsWith("/answer") ->
                        vote(data, findPoll(data, path.removeSuffix("/answer").substringAfterLast('/'), caller, error), body, caller, error)
                    method == "GET" && path.startsWith("$POLLS_PATH/") ->
                        JsonObject().apply {
                            addProperty("code", 200)
                            add("data", poll(findPoll(data, path.substringAfterLast('/'), caller, error), caller))
                        }
                    method == "GET" && path == NEWS_FEED -> list(store, home, data, query, caller)
                    method == "POST" && path == LIKE -> like(store, home, data, body, caller, error)
                    method == "POST" && path == NEWS_FEED -> save(store, home, data, null, body, caller, error)
                    method == "PUT" && path.startsWith("$NEWS_FEED/") ->
                        save(store, home, data, find(home, path.substringAfterLast('/'), caller, error), body, caller, error)
                    method == "DELETE" && path.startsWith("$NEWS_FEED/") -> {
                        val post = find(home, path.substringAfterLast('/'), caller, error)
                        owned(data, post, caller, error)
                        home.news.remove(post)
                        data.authors.remove(post.id)
                        data.unitRestricted.remove(post.id)
                        JsonObject().apply {
                            addProperty("code", 200)
                            addProperty("msg", "Your post is deleted.")
                        }
                    }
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
        val search = query["search_title"]?.firstOrNull()?.trim().orEmpty()
        val postTypes = query["services_category_id[]"].orEmpty().filter { it.isNotEmpty() }.toSet()
        val myLiked = query["my_liked"]?.firstOrNull() == "true"
        val myCommented = query["my_commented"]?.firstOrNull() == "true"
        val author = query["my_post"]?.firstOrNull()?.takeIf { it.isNotEmpty() }
        val userTypeId = query["user_type_id"]?.firstOrNull()?.toIntOrNull()
        val byLikes = query["sort_field"]?.firstOrNull() == "likes_count"
        val ascending = query["sort_order"]?.firstOrNull() == "asc"
        val comments = CommentRoutes.dataOf(store)
        val posts = home.news
            .filter { it.propertyId == caller.propertyId && visibleTo(store, data, it, caller) }
            .filter { search.isEmpty() || it.title.contains(search, ignoreCase = true) }
            .filter { postTypes.isEmpty() || categoryOf(it) in postTypes }
            .filter { !myLiked || caller.id in data.likesOf(it.id) }
            .filter { !myCommented || synchronized(comments) { comments.commentsOf(categoryOf(it), it.id).any { c -> c.authorId == caller.id } } }
            .filter { author == null || data.authors[it.id] == author }
            .filter { userTypeId == null || it.userTypeId == userTypeId }
        // Polls are the management's: they have no likes, comments or user author.
        val polls = data.polls
            .filter { it.propertyId == caller.propertyId }
            .filter { search.isEmpty() || it.question.contains(search, ignoreCase = true) }
            .filter { postTypes.isEmpty() || POLLS in postTypes }
            .filter { !myLiked && !myCommented && author == null && (userTypeId == null || userTypeId == 1) }
        val entries = (posts.map { Triple(it.createdAt, data.likes[it.id]?.size ?: 0) { post(store, data, it, caller) } } +
            polls.map { Triple(it.createdAt, 0) { poll(it, caller) } })
            .sortedWith(if (byLikes) compareBy({ it.second }, { it.first }) else compareBy { it.first })
            .let { if (ascending) it else it.reversed() }
        val results = JsonArray()
        pageOf(entries, query["page"]?.firstOrNull(), query["per_page"]?.firstOrNull(), 20).forEach { results.add(it.third()) }
        return JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply {
                add("results", results)
                addProperty("count", entries.size)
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

    /** A post only the author's unit sees is left out for the other users. */
    private fun visibleTo(store: StandInStore, data: NewsFeedData, post: HomeRoutes.NewsPost, caller: StandInStore.Account): Boolean {
        if (post.id !in data.unitRestricted) return true
        val author = data.authors[post.id] ?: return true
        return author == caller.id || (caller.unitsId != null && synchronized(store) { store.accounts[author] }?.unitsId == caller.unitsId)
    }

    /** Adds (post null) or edits the caller's own post from the multipart "data" fields. */
    private fun save(
        store: StandInStore,
        home: HomeRoutes.HomeData,
        data: NewsFeedData,
        post: HomeRoutes.NewsPost?,
        body: JsonObject,
        caller: StandInStore.Account,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        if (post != null) owned(data, post, caller, error)
        val title = body.str("title")?.trim().orEmpty()
        if (title.isEmpty()) throw error(422, message("A post needs a title."))
        val content = body.str("content")?.trim().orEmpty()
        val saved = HomeRoutes.NewsPost(
            post?.id ?: store.newId("news-"), caller.propertyId, title, content, post?.createdAt ?: store.clock(),
            post?.feedImageUrl, caller.userTypeId.toIntOrNull() ?: 4,
        )
        if (post == null) home.news += saved else home.news[home.news.indexOf(post)] = saved
        data.authors[saved.id] = caller.id
        val restricted = body.get("is_unit_restricted")?.takeIf { !it.isJsonNull }?.asBoolean ?: false
        if (restricted) data.unitRestricted += saved.id else data.unitRestricted -= saved.id
        val files = body.get("_files")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        data.images.getOrPut(saved.id) { ArrayList() } += files.keySet().filter { it.startsWith("images") }
            .sortedBy { name -> name.substringAfter('[').substringBefore(']').toIntOrNull() ?: 0 }
            .mapNotNull { files.str(it) }
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", if (post == null) "Your post is shared with your community." else "Your post is updated.")
            add("data", post(store, data, saved, caller))
        }
    }

    private fun owned(data: NewsFeedData, post: HomeRoutes.NewsPost, caller: StandInStore.Account, error: (Int, JsonObject) -> RuntimeException) {
        if (data.authors[post.id] != caller.id) throw error(403, message("Only its author can change this post."))
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun find(
        home: HomeRoutes.HomeData,
        postId: String,
        caller: StandInStore.Account,
        error: (Int, JsonObject) -> RuntimeException,
    ): HomeRoutes.NewsPost =
        home.news.firstOrNull { it.id == postId && it.propertyId == caller.propertyId }
            ?: throw error(404, message("This post is no longer available."))

    private fun findPoll(
        data: NewsFeedData,
        pollId: String,
        caller: StandInStore.Account,
        error: (Int, JsonObject) -> RuntimeException,
    ): Poll =
        data.polls.firstOrNull { it.id == pollId && it.propertyId == caller.propertyId }
            ?: throw error(404, message("This poll is no longer available."))

    private fun vote(
        data: NewsFeedData,
        poll: Poll,
        body: JsonObject,
        caller: StandInStore.Account,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        if (caller.id in poll.votes) throw error(409, message("You have already voted in this poll."))
        val answers = body.get("answers")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.map { it.asString }?.distinct().orEmpty()
        if (answers.isEmpty()) throw error(422, message("Please choose an answer."))
        if (answers.any { it !in poll.options }) throw error(422, message("This answer is not one of the poll's."))
        if (!poll.isMultiple && answers.size > 1) throw error(422, message("This poll takes one answer."))
        poll.votes[caller.id] = answers
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", "Thank you for voting.")
            add("data", poll(poll, caller))
        }
    }

    private fun poll(poll: Poll, caller: StandInStore.Account): JsonObject = JsonObject().apply {
        val voted = caller.id in poll.votes
        addProperty("id", poll.id)
        addProperty("title", poll.question)
        addProperty("questions", poll.question)
        addProperty("created_at", poll.createdAt.toString())
        addProperty("user_type_id", 1)
        addProperty("services_category_id", POLLS)
        addProperty("management_updates", true)
        addProperty("is_comment_allowed", false)
        addProperty("category", "1")
        add("author", JsonObject().apply { addProperty("user_display_name", "Property Management") })
        addProperty("is_multiple", poll.isMultiple)
        add("options", JsonArray().apply {
            poll.options.forEach { (id, text) -> add(JsonObject().apply { addProperty("id", id); addProperty("option", text) }) }
        })
        addProperty("statistics", voted)
        if (voted) {
            add("results", JsonArray().apply {
                poll.options.keys.forEach { id -> add(JsonObject().apply { addProperty("id", id); addProperty("count", poll.count(id)) }) }
            })
        }
    }

    private fun post(store: StandInStore, data: NewsFeedData, post: HomeRoutes.NewsPost, caller: StandInStore.Account): JsonObject {
        val likes = data.likesOf(post.id)
        val comments = CommentRoutes.dataOf(store)
        val commentsCount = synchronized(comments) { comments.commentsOf(categoryOf(post), post.id).size }
        return JsonObject().apply {
            addProperty("id", post.id)
            addProperty("title", post.title)
            addProperty("description", post.description)
            addProperty("content", post.description)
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
            val authorId = data.authors[post.id]
            addProperty("category", if (authorId != null) POST_CATEGORY else "1")
            if (authorId != null) {
                addProperty("post_owner_id", authorId)
                val author = synchronized(store) { store.accounts[authorId] }
                add("author", JsonObject().apply {
                    addProperty("id", authorId)
                    addProperty("user_display_name", author?.let { "${it.firstname} ${it.lastname}".trim() })
                })
                addProperty("is_unit_restricted", post.id in data.unitRestricted)
                add("images", JsonArray().apply {
                    data.images[post.id].orEmpty().forEachIndexed { index, url ->
                        add(JsonObject().apply {
                            addProperty("_id", "${post.id}-image-$index")
                            addProperty("url", url)
                        })
                    }
                })
            }
        }
    }

}
