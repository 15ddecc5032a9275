package com.garlero.riseliving.models.resident.events

import android.net.Uri
import com.garlero.riseliving.ui.common.events.list.model.EventRepeatData
import com.google.gson.annotations.SerializedName

/**
 * A new or edited event as EventRepository.eventProcessing sends it: the event's fields (the
 * "data" part, as JSON), its images and its documents (files to upload, or ones already uploaded
 * with their url and id), and the content Uris of new documents at their documents' positions.
 */
class AddEventRequest {
    var addEventData: AddEventData = AddEventData()
    var eventImageList: ArrayList<EventImageData> = ArrayList()
    var eventDocumentList: ArrayList<EventDocumentData> = ArrayList()
    var pdfUriList: ArrayList<Uri> = ArrayList()

    /** The event's fields; serviceId is the event's id when editing. */
    class AddEventData {
        @Transient
        var serviceId: String = ""

        @SerializedName("title")
        var title: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("location")
        var location: String? = null

        @SerializedName("timefrom")
        var timefrom: String? = null

        @SerializedName("timeto")
        var timeto: String? = null

        @SerializedName("all_day_event")
        var allDayEvent: Boolean = false

        @SerializedName("rsvp")
        var rsvp: Boolean = false

        @SerializedName("is_comment_allowed")
        var isCommentAllowed: Boolean = false

        /** How the event repeats; null for a one-off event. */
        @SerializedName("repeat")
        var repeat: EventRepeatData? = null
    }

    /** A photo of the event: a new one has its filePath, one already uploaded its id and url. */
    class EventImageData(var filePath: String? = null, var url: String = "", var id: String = "", var profile: Boolean = false) {
        var deleted: Boolean = false
        val isProfile: Boolean get() = profile
        val isDeleted: Boolean get() = deleted
    }

    class EventDocumentData {
        var filePath: String? = null
        var url: String? = null
        var id: String? = null
        var pdfTitle: String? = null
        var isDeleted: Boolean = false
    }
}
