package com.garlero.riseliving.models.resident.home.homeFeed

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * An item of the resident home feed: a news post, a social feed post (opened as a web page at
 * contentUrl) or the weather item.
 */
open class HomeNewsFeedItem(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("title")
    open var title: String? = null,
    @SerializedName("description")
    open var description: String? = null,
    @SerializedName("created_at")
    open var createdAt: String? = null,
    @SerializedName("feed_image_url")
    open var feedImageUrl: String? = null,
    @SerializedName("feed_image")
    open var feedImage: String? = null,
    @SerializedName("content_url")
    open var contentUrl: String? = null,
    @SerializedName("user_type_id")
    open var user_type_id: Int? = null,
    @SerializedName("is_social_feed")
    open var isSocialFeed: Boolean = false,
    open var isWeatherFeedItem: Boolean = false,
) : RealmObject()
