package com.garlero.riseliving.models.staff.activity

import com.google.gson.annotations.SerializedName

/**
 * One entry of the staff activity log: type 1 a normal activity, 2 an incident (which names a
 * category, the unit and the location); who filed it and when.
 */
class ActivityItem(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("content")
    var content: String = "",
    @SerializedName("created")
    var created: String = "",
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("category")
    var category: Int = 0,
    @SerializedName("unit_id")
    var unitId: String? = null,
    @SerializedName("unit_number")
    var unitNumber: String? = null,
    @SerializedName("location")
    var location: String? = null,
    @SerializedName("count_unread_notifications")
    var countUnreadNotifications: Int = 0,
    @SerializedName("created_by")
    var createdBy: ActivityUser? = null,
)

/** The staff member who filed an activity, with what the avatar shows. */
class ActivityUser(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("user_display_name")
    var userDisplayName: String? = null,
    @SerializedName("symbol_name")
    var symbolName: String? = null,
    @SerializedName("profile_img")
    var profileImg: String? = null,
)

/** One page of api/activities and the number of activities that match. */
class ActivityListResponse(
    @SerializedName("result")
    var result: List<ActivityItem>? = null,
    @SerializedName("total_results")
    var totalResults: Int? = null,
)

/** One activity (api/activities/{id}). */
class ActivityDetailsResponse(
    @SerializedName("result")
    var result: ActivityItem? = null,
)
