package com.garlero.riseliving.models.common.community.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A post of the community news feed (or a poll, by its services category), as the news feed list
 * and detail endpoints hand it out. showLoading marks the load-more row the list appends locally.
 */
open class NewsFeedItem(
    @PrimaryKey
    @SerializedName("id")
    @Expose
    open var id: String? = null,
    @SerializedName("title")
    @Expose
    open var title: String? = null,
    @SerializedName("description")
    @Expose
    open var description: String? = null,
    @SerializedName("created_at")
    @Expose
    open var createdAt: String? = null,
    @SerializedName("feed_image_url")
    @Expose
    open var feedImageUrl: String? = null,
    @SerializedName("feed_image")
    @Expose
    open var feedImage: String? = null,
    @SerializedName("services_category_id")
    @Expose
    open var servicesCategoryId: String? = null,
    @SerializedName("category")
    @Expose
    open var category: String? = null,
    @SerializedName("user_type_id")
    @Expose
    open var userTypeId: Int? = null,
    /** True for a post of the property management. */
    @SerializedName("management_updates")
    @Expose
    open var managementUpdates: Boolean = false,
    @SerializedName("is_comment_allowed")
    @Expose
    open var isCommentAllowed: Boolean = true,
    @SerializedName("likes_count")
    @Expose
    open var likesCount: Int = 0,
    @SerializedName("comments_count")
    @Expose
    open var commentsCount: Int = 0,
    /** Whether the signed-in user likes the post. */
    @SerializedName("is_liked")
    @Expose
    open var isLiked: Boolean = false,
    @SerializedName("liked_user_ids")
    @Expose
    open var likedUserIdList: RealmList<String> = RealmList(),
    @SerializedName("author")
    @Expose
    open var author: NewsFeedAuthor? = null,
    open var showLoading: Boolean = false,
) : RealmObject()

/** The user who wrote a post, with what the avatar shows. */
open class NewsFeedAuthor(
    @SerializedName("id")
    @Expose
    open var id: String? = null,
    @SerializedName("user_display_name")
    @Expose
    open var userDisplayName: String? = null,
    @SerializedName("symbol_name")
    @Expose
    open var symbolName: String? = null,
    @SerializedName("profile_img")
    @Expose
    open var profileImg: String? = null,
) : RealmObject()
