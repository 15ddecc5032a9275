package com.garlero.riseliving.models.resident.common.community.polls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * One answer of a poll (NewsFeedItem.options). The fields without a serialized name are the poll
 * screen's own: the user's choice, whether the poll takes several answers, and, once the results
 * are shown, the answer's share of the votes with its bar color (the row is then no longer
 * selectable).
 */
open class PollOptionData(
    @SerializedName("id")
    @Expose
    open var id: String = "",
    @SerializedName("option")
    @Expose
    open var option: String? = null,
    open var isSelected: Boolean = false,
    open var isMultiple: Boolean = false,
    open var optionEnable: Boolean = true,
    open var percentage: Int? = null,
    open var progressColor: Int = 0,
) : RealmObject()

/** The votes one answer of a poll got (NewsFeedItem.results). */
open class PollResultData(
    @SerializedName("id")
    @Expose
    open var id: String = "",
    @SerializedName("count")
    @Expose
    open var count: Int = 0,
) : RealmObject()
