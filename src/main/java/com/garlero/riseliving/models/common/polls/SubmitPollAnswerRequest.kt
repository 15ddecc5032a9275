package com.garlero.riseliving.models.common.polls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** An answer to a poll; pollsId is the poll, sent in the path too; answers the ids of the chosen options. */
class SubmitPollAnswerRequest {
    @SerializedName("poll_id")
    @Expose
    var pollsId: String = ""

    @SerializedName("answers")
    @Expose
    var answers: List<String> = ArrayList()
}
