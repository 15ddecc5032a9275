package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/** The assignment group a task is assigned to, with the ids of its members. */
open class TaskAssignedGroup(
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("name")
    open var name: String? = null,
    @SerializedName("associated_users")
    open var associatedUsersList: RealmList<String>? = null,
) : RealmObject()
