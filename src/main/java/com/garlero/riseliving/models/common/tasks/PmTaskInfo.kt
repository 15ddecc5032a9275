package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/** The steps and location of a preventive-maintenance task. */
open class PmTaskInfo(
    @SerializedName("steps")
    open var steps: RealmList<PmTaskStep>? = null,
    @SerializedName("location")
    open var location: String? = null,
) : RealmObject()

/** One step of a preventive-maintenance task. */
open class PmTaskStep(
    @SerializedName("step")
    open var step: String? = null,
) : RealmObject()
