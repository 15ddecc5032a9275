package com.garlero.riseliving.models.common.community.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResult
import com.garlero.riseliving.models.resident.common.community.polls.PollOptionData
import com.garlero.riseliving.models.resident.common.community.polls.PollResultData
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.PendingEditApprovalData
import com.google.gson.Gson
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
    open var id: String = "",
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
    /** A marketplace listing's text (a news post's is description). */
    @SerializedName("content")
    @Expose
    open var content: String? = null,
    @SerializedName("images")
    @Expose
    open var images: RealmList<Image>? = null,
    /** A marketplace listing's price, as the seller typed it. */
    @SerializedName("price")
    @Expose
    open var price: String? = null,
    @SerializedName("is_sold")
    @Expose
    open var isSold: Boolean = false,
    @SerializedName("marketplace_category_id")
    @Expose
    open var marketplaceCategoryId: String? = null,
    @SerializedName("marketplace_category")
    @Expose
    open var marketPlaceCategoryInfo: MarketPlaceCategoryResult? = null,
    @SerializedName("pm_approval_status")
    @Expose
    open var pmApprovalStatus: PMApprovalStatus? = null,
    @SerializedName("property_id")
    @Expose
    open var newsFeedPropertyId: NewsFeedPropertyInfo? = null,
    /** The id of the user who wrote the post (author.id as the list filters send it). */
    @SerializedName("post_owner_id")
    @Expose
    open var postOwnerId: String? = null,
    @SerializedName("is_edit_approval_pending")
    @Expose
    open var isEditApprovalPending: Boolean? = null,
    /** The owner's edit while it waits for the property manager's approval. */
    @SerializedName("approval_data")
    @Expose
    open var approvalData: PendingEditApprovalData? = null,
    /** Whether the user gets notifications of the post (the owner may mute them). */
    @SerializedName("notification_update")
    @Expose
    open var notificationUpdate: Boolean = false,
    /** Only the author's unit sees the post. */
    @SerializedName("is_unit_restricted")
    @Expose
    open var isUnitRestricted: Boolean = false,
    /** A link to the post, put in a shared email. */
    @SerializedName("content_url")
    @Expose
    open var contentUrl: String? = null,
    /** A poll's question. */
    @SerializedName("questions")
    @Expose
    open var questions: String? = null,
    /** Whether the poll takes several answers. */
    @SerializedName("is_multiple")
    @Expose
    open var isMultiple: Boolean? = null,
    /** True once the poll's results are shown to the user (after the user voted). */
    @SerializedName("statistics")
    @Expose
    open var statistics: Boolean? = null,
    /** A poll's answers. */
    @SerializedName("options")
    @Expose
    open var options: RealmList<PollOptionData>? = null,
    /** The votes of each answer of a poll. */
    @SerializedName("results")
    @Expose
    open var results: RealmList<PollResultData>? = null,
) : RealmObject() {

    /** The property manager's approval state of the post (0 when none is given). */
    fun fetchPMApprovalStatus(): Int = pmApprovalStatus?.isApproved ?: 0

    /** A detached copy, so a screen can change it without touching the list's item. */
    fun clone(): NewsFeedItem {
        val gson = Gson()
        return gson.fromJson(gson.toJson(this), NewsFeedItem::class.java).also {
            it.showLoading = showLoading
        }
    }
}

/** The property manager's approval of a post: isApproved and when the post was sent for it. */
open class PMApprovalStatus(
    @SerializedName("is_approved")
    @Expose
    open var isApproved: Int? = null,
    @SerializedName("created")
    @Expose
    open var created: String? = null,
) : RealmObject()

/** The settings of the post's property that its screens need. */
open class NewsFeedPropertyInfo(
    @SerializedName("id")
    @Expose
    open var id: String? = null,
    @SerializedName("approve_newsfeed")
    @Expose
    open var approveNewsfeed: Boolean? = null,
    @SerializedName("marketplace_disclaimer_enabled")
    @Expose
    open var marketplaceDisclaimerEnabled: Boolean? = null,
    @SerializedName("marketplace_disclaimer_text")
    @Expose
    open var marketplaceDisclaimerText: String? = null,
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
