package com.garlero.riseliving.models.common.events

import com.garlero.riseliving.ui.common.events.detail.model.EventAttendingUserResponse

/** The attendee list's answer as the guest list names it: the same response the repository reads. */
typealias EventSurveyUserResponseOuter = EventAttendingUserResponse
