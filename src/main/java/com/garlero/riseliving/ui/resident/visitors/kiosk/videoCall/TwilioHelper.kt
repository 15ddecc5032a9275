package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.VideoCallsContract
import com.twilio.video.CameraCapturer
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import timber.log.Timber

/**
 * The Twilio Video side of a kiosk call: the resident's microphone and front camera, the room the
 * kiosk called from, and the kiosk (the other participant) whose camera the screen shows.
 *
 * Made with the screen (before its context is ready); initializeTwilioHelper() runs in onCreate.
 * connectToRoom asks for the camera and microphone first when they are not granted; the screen
 * connects again when they are. While in the room the call's audio goes through the loudspeaker;
 * leaving the room gives back the audio settings found before.
 */
class TwilioHelper(private val activity: Activity, private val view: VideoCallsContract.IView) {

    private var room: Room? = null
    private var localAudioTrack: LocalAudioTrack? = null
    private var localVideoTrack: LocalVideoTrack? = null
    private var remoteParticipant: RemoteParticipant? = null
    private var audioManager: AudioManager? = null
    private var previousAudioMode = AudioManager.MODE_NORMAL
    private var previousSpeakerphoneOn = false
    private var isAudioConfigured = false

    private val roomListener = object : Room.Listener {
        override fun onConnected(room: Room) {
            Timber.d("TwilioHelper, onConnected: ${room.name}")
            view.onConnected(room)
            // The kiosk placed the call, so it is in the room already.
            room.remoteParticipants.firstOrNull()?.let { addRemoteParticipant(it) }
        }

        override fun onConnectFailure(room: Room, twilioException: TwilioException) {
            Timber.d("TwilioHelper, onConnectFailure: ${twilioException.message}")
            this@TwilioHelper.room = null
            configureAudio(false)
            view.onDisconnected(twilioException.message)
        }

        override fun onDisconnected(room: Room, twilioException: TwilioException?) {
            Timber.d("TwilioHelper, onDisconnected: ${twilioException?.message}")
            this@TwilioHelper.room = null
            releaseLocalTracks()
            configureAudio(false)
            view.onDisconnected(twilioException?.message)
        }

        override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) {
            addRemoteParticipant(remoteParticipant)
        }

        override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) {
            if (remoteParticipant != this@TwilioHelper.remoteParticipant) return
            this@TwilioHelper.remoteParticipant = null
            // An answered call ends when the kiosk hangs up; an unanswered one is closed by the
            // screen's timeout check.
            if (view.isCallAccepted()) {
                room.disconnect()
            }
        }
    }

    private val participantListener = object : RemoteParticipant.Listener {
        override fun onVideoTrackSubscribed(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication,
            remoteVideoTrack: RemoteVideoTrack
        ) {
            view.attachDeliveryToVideoView(remoteVideoTrack)
        }
    }

    fun initializeTwilioHelper() {
        audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (hasPermissions()) {
            createLocalTracks()
        }
    }

    /**
     * Joins the room of the call with the token the push brought. Without the camera and
     * microphone permissions they are asked for instead.
     */
    fun connectToRoom(accessToken: String?, roomName: String?) {
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE)
            return
        }
        if (room != null) return
        createLocalTracks()
        val connectOptions = ConnectOptions.Builder(accessToken ?: "")
            .roomName(roomName ?: "")
            .audioTracks(listOfNotNull(localAudioTrack))
            .videoTracks(listOfNotNull(localVideoTrack))
            .build()
        configureAudio(true)
        room = Video.connect(activity, connectOptions, roomListener)
    }

    fun disconnect() {
        val current = room
        if (current != null) {
            current.disconnect()
        } else {
            releaseLocalTracks()
        }
    }

    /** Whether the kiosk is still in the room. */
    fun isParticipantStillHere(): Boolean = remoteParticipant != null

    fun enableVideo(enable: Boolean) {
        localVideoTrack?.enable(enable)
    }

    fun isVideoEnabled(): Boolean = localVideoTrack?.isEnabled == true

    fun enableMicrophone(enable: Boolean) {
        localAudioTrack?.enable(enable)
    }

    fun isMicrophoneEnabled(): Boolean = localAudioTrack?.isEnabled == true

    fun enableSpeaker(enable: Boolean) {
        audioManager?.isSpeakerphoneOn = enable
    }

    fun isSpeakerEnabled(): Boolean = audioManager?.isSpeakerphoneOn == true

    /** The call's audio through the loudspeaker. */
    fun headsetPhoneOn() {
        enableSpeaker(true)
    }

    /** The call's audio through the earpiece (or a headset). */
    fun headsetPhoneOff() {
        enableSpeaker(false)
    }

    private fun hasPermissions(): Boolean = PERMISSIONS.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    private fun createLocalTracks() {
        if (localAudioTrack == null) {
            localAudioTrack = LocalAudioTrack.create(activity, true)
        }
        if (localVideoTrack == null) {
            val cameraId = frontCameraId() ?: return
            localVideoTrack = LocalVideoTrack.create(activity, true, CameraCapturer(activity, cameraId))
            localVideoTrack?.let { view.attachResidentToVideoView(it) }
        }
    }

    /** The front camera, else the first one; null on a device without a camera. */
    private fun frontCameraId(): String? {
        val cameraManager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        return try {
            val ids = cameraManager.cameraIdList
            ids.firstOrNull {
                cameraManager.getCameraCharacteristics(it)
                    .get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
            } ?: ids.firstOrNull()
        } catch (e: CameraAccessException) {
            Timber.d("TwilioHelper, no camera: ${e.message}")
            null
        }
    }

    private fun releaseLocalTracks() {
        localVideoTrack?.release()
        localVideoTrack = null
        localAudioTrack?.release()
        localAudioTrack = null
    }

    private fun configureAudio(enable: Boolean) {
        val manager = audioManager ?: return
        if (enable) {
            if (isAudioConfigured) return
            previousAudioMode = manager.mode
            previousSpeakerphoneOn = manager.isSpeakerphoneOn
            manager.mode = AudioManager.MODE_IN_COMMUNICATION
            manager.isSpeakerphoneOn = true
            isAudioConfigured = true
        } else if (isAudioConfigured) {
            manager.mode = previousAudioMode
            manager.isSpeakerphoneOn = previousSpeakerphoneOn
            isAudioConfigured = false
        }
    }

    private fun addRemoteParticipant(participant: RemoteParticipant) {
        remoteParticipant = participant
        participant.remoteVideoTracks.firstOrNull { it.isTrackSubscribed }?.remoteVideoTrack?.let {
            view.attachDeliveryToVideoView(it)
        }
        participant.setListener(participantListener)
    }

    companion object {
        const val PERMISSION_REQUEST_CODE = 1001
        private val PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }
}
