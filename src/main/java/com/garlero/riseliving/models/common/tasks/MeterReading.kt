package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A meter reading of a preventive-maintenance task: the meter's name and the value read. */
open class MeterReading(
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("reading")
    open var reading: String? = null,
    @SerializedName("value")
    open var value: String? = null,
) : RealmObject()
