package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.Room

/**
 * What the kiosk video call screen does for TwilioHelper: it hears the room's connection and end,
 * tells whether the resident answered, and shows the two videos.
 */
interface VideoCallsContract {

    interface IView {
        /** The room is joined. */
        fun onConnected(room: Room?)

        /** The call is over; msg says why, or is null when the screen picks the text itself. */
        fun onDisconnected(msg: String?)

        /** Whether the resident answered the call. */
        fun isCallAccepted(): Boolean

        /** Shows the resident's own camera. */
        fun attachResidentToVideoView(localVideoTrack: LocalVideoTrack)

        /** Shows the kiosk's camera. */
        fun attachDeliveryToVideoView(remoteVideoTrack: RemoteVideoTrack)
    }
}
