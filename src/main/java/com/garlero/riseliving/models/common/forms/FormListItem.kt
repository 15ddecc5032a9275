package com.garlero.riseliving.models.common.forms

import com.google.gson.annotations.SerializedName

/**
 * One form of the resident's property in the forms list; showLoading marks the loader row the
 * list shows while its next page loads.
 */
class FormListItem(
    @SerializedName("_id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("logo")
    var logo: String? = null,
    @SerializedName("created_at")
    var createdAt: String? = null,
    @SerializedName("created_by")
    var createdBy: FormCreator? = null,
    @Transient
    var showLoading: Boolean = false,
)

/** The staff member who made a form, with what the avatar shows. */
class FormCreator(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("user_display_name")
    var userDisplayName: String? = null,
    @SerializedName("symbol_name")
    var symbolName: String? = null,
    @SerializedName("profile_img")
    var profileImg: String? = null,
)

/** The forms of the resident's property (data). */
class FormsListResponse(
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("data")
    var data: List<FormListItem>? = null,
    @Transient
    var errorMessage: String? = null,
)
