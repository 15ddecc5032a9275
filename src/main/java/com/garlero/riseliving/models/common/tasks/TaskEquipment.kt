package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** The equipment a preventive-maintenance task is for. */
open class TaskEquipment(
    @SerializedName("name")
    open var name: String? = null,
    @SerializedName("identification")
    open var identification: String? = null,
) : RealmObject()
