package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A user a task names (its assignee or assigner), with what its avatar shows. */
open class TaskUser(
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("user_display_name")
    open var userDisplayName: String? = null,
    @SerializedName("symbol_name")
    open var symbolName: String? = null,
    @SerializedName("profile_img")
    open var profileImg: String? = null,
) : RealmObject()
