/*
 * Runs the resident's side of a kiosk video call: it shows over the lock screen, shows the guest's
 * name, posts a notification and, one second after creation, asks the Twilio helper to join the
 * room named in the launch intent. The resident answers, declines, approves entry or hangs up
 * through the buttons. Approving or declining sends a confirm-entry request, and a successful
 * response notifies the call handler and can close the screen. Room events come back through the
 * IView overrides, which swap notifications and choose an end message. A 46-second timer ends an
 * unanswered call if the guest has left, and closing the screen goes through
 * finishTaskFromRecentList.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityCallBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.ConfirmGuestEntryByResidentRequest
import com.garlero.riseliving.models.resident.visitors.ConfirmGuestEntryByResidentResponse
import com.garlero.riseliving.models.resident.visitors.ViewedByRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.network.notifications.NotificationHelper
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.ExitAndRemoveFromRecentAppsDummyActivity
import com.garlero.riseliving.ui.common.launch.LaunchActivity
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.CallNotificationHandler
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.TwilioHelper
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.utils.VideoCallSoundHelper
import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.Room

import retrofit2.Call

import timber.log.Timber

import tvi.webrtc.RendererCommon

class CallActivity : BaseActivity(), VideoCallsContract.IView {

    /**
     * Built during field initialization, before onCreate runs, and given this activity for both
     * constructor arguments; onCreate calls initializeTwilioHelper before it posts the delayed
     * connectToRoom.
     */
    val helper = TwilioHelper(this, this)
    lateinit var binding: ActivityCallBinding
    /**
     * Set only by the decline button; finishActivity reads it to show "The call is over." instead
     * of reporting a guest hang-up.
     */
    var isDisconnectedSelf = false
    /**
     * Created in onConnected with sound enabled, replacing the notificationPlayer one;
     * onDisconnected and onDestroy remove it.
     */
    private var notification: NotificationHelper? = null
    /**
     * Created in onCreate without sound; stopRing, onConnected and onDestroy remove it.
     */
    private var notificationPlayer: NotificationHelper? = null
    private var userName: String = "Guest"
    /**
     * Set once by the accept button; while it is false, the timeout runnable and cancelCall may
     * still end the call.
     */
    private var callAccepted = false
    /**
     * Handler() with no looper binds to the thread constructing the activity, which is the main
     * thread, so the timeout runs on the UI thread.
     */
    private val callHandler = Handler()
    /**
     * Milliseconds until the unanswered-call check runs, 46 seconds after onCreate.
     */
    private val callTimeout = 46000L

    /**
     * One-shot check: it is posted once with callTimeout and never reposts itself, so it runs at
     * most once per activity.
     */
    private val callRunnableCode: Runnable = object : Runnable {
        override fun run() {
            // check if the participant is in the room
            if (!callAccepted && !helper.isParticipantStillHere()) {
                // Only an unanswered call whose guest has left is ended; if the resident answered
                // or the guest is still in the room, nothing happens and no further timeout is
                // scheduled.
                stopRing()
                helper.disconnect()
                finishTaskFromRecentList()
            }
            // Clears any other pending posting of this runnable, leaving nothing queued on
            // callHandler.
            callHandler.removeCallbacks(this)
        }
    }
    /**
     * Set in onConnected; a successful confirm-entry response closes the screen only while this is
     * false.
     */
    private var isCallConnected = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // From API 27 the activity asks to show over the lock screen, turn the screen on and
        // dismiss the keyguard through Activity methods; older releases use the matching window
        // flags, and only that branch also adds keep-screen-on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        Timber.d(
            "RoomName: ${
                intent.getStringExtra("room_name")
            }, GuestName: ${intent.getStringExtra("guest_name")}"
        )

        val callNotificationHandler =
            CallNotificationHandler.getInstance(this@CallActivity) as CallNotificationHandler
        callNotificationHandler.endCallNotification()

        // initUi runs before the notification below is built because it replaces the default
        // "Guest" in userName with the guest_name extra, which becomes the notification title.
        initUi()

        // Answering stops the ring; the call then runs until either side hangs up.
        binding.btnCallAccept.setOnClickListener {
            callAccepted = true
            stopRing()
            gone(binding.btnCallAccept, binding.btnCallDecline)
            visible(binding.btnCallEnd)
        }

        // Declining ends the call and tells the server the guest is not let in.
        binding.btnCallDecline.setOnClickListener {
            // Marked before endCall so that a later finishActivity reports "The call is over."
            // rather than a guest hang-up.
            isDisconnectedSelf = true
            stopRing()
            endCall()
        }

        // Each toggle flips the helper state and then shows the icon for the next action; for
        // example, once video is enabled the button shows the video-off icon.
        binding.btnVideo.setOnClickListener {
            helper.enableVideo(!helper.isVideoEnabled())
            if (helper.isVideoEnabled()) {
                binding.btnVideo.setImageResource(R.drawable.video_off_rounded_icon)
            } else {
                binding.btnVideo.setImageResource(R.drawable.video_on_rounded_icon)
            }
        }

        binding.btnVolume.setOnClickListener {
            helper.enableSpeaker(!helper.isSpeakerEnabled())
            if (helper.isSpeakerEnabled()) {
                binding.btnVolume.setImageResource(R.drawable.vector_volume_icon)
            } else {
                binding.btnVolume.setImageResource(R.drawable.vector_volume_mute_icon)
            }
        }

        binding.btnMicrophone.setOnClickListener {
            helper.enableMicrophone(!helper.isMicrophoneEnabled())
            if (helper.isMicrophoneEnabled()) {
                binding.btnMicrophone.setImageResource(R.drawable.vector_microphone_off_icon)
            } else {
                binding.btnMicrophone.setImageResource(R.drawable.vector_mic_on_icon)
            }
        }

        // Unlike decline, hanging up only leaves the room and sends no confirm-entry request.
        binding.btnCallEnd.setOnClickListener {
            helper.disconnect()
        }

        binding.btnApprove.setOnClickListener {
            confirmGuestEntryByResident(true)
        }

        // Tapping the call area hides the side view and bottom bar only when both are visible; if
        // either is hidden, both are shown.
        binding.clVideoCallMain.setOnClickListener {
            if (isVisible(binding.llKioskSideView) &&
                isVisible(binding.cvBottomBar)
            ) {
                gone(binding.llKioskSideView)
                gone(binding.cvBottomBar)
            } else {
                visible(binding.llKioskSideView)
                visible(binding.cvBottomBar)
            }
        }

        helper.initializeTwilioHelper()

        // Connect to the room after 1000ms
        Handler().postDelayed({
            // Joining waits one second after creation and uses the access token and room name from
            // the launch intent; onRequestPermissionsResult makes the same call once a permission
            // is granted.
            helper.connectToRoom(
                intent.getStringExtra("twilio_access_token"),
                intent.getStringExtra("room_name"),
            )
        }, 1000)

        val time = System.currentTimeMillis()
        // Create the calling notification
        notificationPlayer = NotificationHelper()
        // The id is the current time in milliseconds cut to its low 32 bits, so it differs between
        // launches and can be negative; onConnected builds its own id the same way.
        notificationPlayer?.createCallNotification(
            mContext = this,
            notificationId = time.toInt(),
            title = userName,
            description = "Ongoing Dwellio call",
            intent = Intent(this@CallActivity, CallActivity::class.java),
            includeSound = false
        )

        // Remove existing callbacks, if any
        callHandler.removeCallbacks(callRunnableCode)
        // The removeCallbacks just before keeps a single pending timeout, which onDestroy cancels
        // if the activity goes away first.
        callHandler.postDelayed(callRunnableCode, callTimeout)

        //Add logged in userId on viewedBy list
        val viewedByRequest = ViewedByRequest()
        // Records the current user against the service_id extra; AddViewedByCallback ignores both
        // outcomes, so the call screen proceeds whatever the server answers.
        viewedByRequest.usersId = dataManager.getUserId()
        viewedByRequest.idToUpdate = intent.getStringExtra("service_id")
        val call = App.serverResidentAPI.addViewedBy(viewedByRequest)
        ApiHelper.enqueueWithRetry(call, AddViewedByCallback())
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentCallActivity)
    }

    /**
     * initUi()
     *
     * Initialize the UI
     *
     */
    override fun initUi() {
        super.initUi()
        (binding.btnApprove.background as GradientDrawable).also {
            // mutate gives this button its own copy of the background drawable, so the stroke and
            // fill set here do not change other views that share the resource; the cast fails
            // unless the background is a GradientDrawable.
            it.mutate()
            it.setStroke(
                resources.getDimensionPixelSize(R.dimen.dimen_1dp),
                ContextCompat.getColor(this, R.color.white)
            )
            it.setColor(ContextCompat.getColor(this, R.color.black_transparent))
        }

        // A missing or empty guest_name keeps "Guest" for the notification title and leaves the
        // name row as the layout defines it.
        if (intent.hasExtra("guest_name") && intent.getStringExtra("guest_name")?.isNotEmpty() == true) {
            intent.getStringExtra("guest_name")?.let { userName = it }
            visible(binding.llUserName)
            binding.tvUserName.text = userName
        }
    }


    /**
     * endCall()
     *
     * End the call
     *
     */
    fun endCall() {
        // Leaves the room first, then reports a denial through confirmGuestEntryByResident(false),
        // which skips the loading state.
        helper.disconnect()
        confirmGuestEntryByResident(false)
    }

    /**
     * onDisconnected()
     *
     * Handle the disconnected call
     *
     */
    override fun onDisconnected(msg: String?) {
        stopRing() // if any
        // Play soundFile
        VideoCallSoundHelper(this).playSound(com.garlero.riseliving.R.raw.end_call_tone)
        notification?.removeCallNotification(this@CallActivity)
        // A message passed in with the disconnect is shown as it is; without one, finishActivity
        // picks the message from the current state.
        if (msg != null) {
            showCallEndMessage(msg)
        } else {
            finishActivity()
        }
    }

    fun finishActivity() {
        Timber.d("CallActivity, finishActivity")
        // A visible loading animation means approval was requested, so it is replaced by the
        // grant-access label with a white done icon before the screen closes.
        if (isVisible(binding.pbLottieView)) {
            gone(binding.pbLottieView)
            binding.pbLottieView.cancelAnimation()
            // Set done Drawable
            @SuppressLint("UseCompatLoadingForDrawables")
            val femaleDrawable = ContextCompat.getDrawable(this, R.drawable.vector_done_icon)
            femaleDrawable?.mutate()
            // BlendModeColorFilter exists from API 29; earlier releases get the same white
            // SRC_ATOP tint through the deprecated PorterDuff overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                femaleDrawable?.colorFilter = BlendModeColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    ), BlendMode.SRC_ATOP
                )
            } else {
                @Suppress("DEPRECATION")
                femaleDrawable?.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    ), PorterDuff.Mode.SRC_ATOP
                )
            }
            binding.tvGrantAccess.setCompoundDrawablesWithIntrinsicBounds(
                femaleDrawable, null, null, null
            )
            visible(binding.tvGrantAccess)
            showCallEndMessage("The call is over.")
        } else if (isDisconnectedSelf) {
            // The resident declined, so the message does not name the guest as the one who hung
            // up.
            showCallEndMessage("The call is over.")
        } else if (!helper.isParticipantStillHere()) {
            // The guest left the room first; with no name supplied this reads "Guest disconnected
            // the call."
            showCallEndMessage("$userName disconnected the call.")
        } else {
            // Reached when the guest is still in the room and the resident neither approved nor
            // declined; the screen closes without a toast.
            finishTaskFromRecentList()
        }
    }

    /**
     * confirmGuestEntryByResident()
     *
     * Confirm or deny the guest's entry
     *
     */
    fun confirmGuestEntryByResident(confirmStatus: Boolean) {
        // Approval locks all four call buttons behind a loading animation until the request fails
        // or the screen closes; a denial changes nothing on screen first.
        if (confirmStatus) {
            gone(binding.tvGrantAccess)
            visible(binding.pbLottieView)
            binding.pbLottieView.playAnimation()
            binding.btnApprove.isClickable = false
            binding.btnCallEnd.isClickable = false
            binding.btnCallDecline.isClickable = false
            binding.btnCallAccept.isClickable = false
        }

        val confirmEntryRequest = ConfirmGuestEntryByResidentRequest()
        confirmEntryRequest.confirmStatus = confirmStatus
        confirmEntryRequest.guestId = intent.getStringExtra("guest_id")
        confirmEntryRequest.kiosId = intent.getStringExtra("kiosk_id")
        confirmEntryRequest.serviceId = intent.getStringExtra("service_id")
        confirmEntryRequest.loggedinuserid = dataManager.getUserId()
        val call = App.serverResidentAPI.confirmGuestEntryByResident(confirmEntryRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ConfirmGuestEntryByResidentResponse?> {
            override fun onFailure(
                call: Call<ConfirmGuestEntryByResidentResponse?>?,
                model: ErrorModel?,
                isRetryable: Boolean
            ) {
                // On failure the approval UI is rolled back and the buttons are enabled again,
                // whichever status was sent; isRetryable is not read here.
                visible(binding.tvGrantAccess)
                gone(binding.pbLottieView)
                binding.pbLottieView.cancelAnimation()
                binding.btnApprove.isClickable = true
                binding.btnCallEnd.isClickable = true
                binding.btnCallDecline.isClickable = true
                binding.btnCallAccept.isClickable = true
            }

            override fun onResponse(response: ConfirmGuestEntryByResidentResponse?) {
                // Only a body with code 200 counts as success; a null body or any other code
                // leaves the screen as it is, including any running loading animation.
                if (response != null && response.code == 200) {
                    val callNotificationHandler = CallNotificationHandler
                        .getInstance(applicationContext) as CallNotificationHandler
                    callNotificationHandler.notifyCallAcceptAndReject(
                        confirmStatus,
                        intent.getStringExtra("room_name")
                    )

                    // While the call is connected the screen stays open after approval or denial;
                    // otherwise finishActivity closes it, unless the activity is already
                    // finishing.
                    if (!isFinishing && !isCallConnected) {
                        finishActivity()
                    }
                }
            }
        })
    }

    /**
     * showCallEndMessage()
     *
     * Show Call end Message
     */
    fun showCallEndMessage(msg: String) {
        // Skipped once this activity is finishing, so a repeated end path after finish() or
        // finishAndRemoveTask() shows no second toast.
        if (!isFinishing) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            finishTaskFromRecentList()
        }
    }

    /**
     * finishTaskFromRecentList()
     *
     * remove the current task from recent list
     *
     */
    fun finishTaskFromRecentList() {
        Timber.d("finishTaskFromRecentList, isAppActive: ${LaunchActivity.isAppActive()}, App.activityHistoryList.size: ${App.activityHistoryList?.size}")

        // With more than two recorded activities, for example three, only this screen closes and
        // the app beneath stays; with two or fewer, or a null list, the whole task is closed.
        if ((App.activityHistoryList?.size ?: 0) > 2) {
            // finish just this activity
            finish()
        } else {
            // finish the Task
            if (isTaskRoot)
                // The call screen is the root of its task, so the task removes itself from recents
                // directly.
                finishAndRemoveTask()
            else {
                // Otherwise a separate activity is started with NEW_TASK and CLEAR_TASK, excluded
                // from recents and without animation.
                val i = Intent(this, ExitAndRemoveFromRecentAppsDummyActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)
            }
            // After a whole-task exit the app is marked inactive and the recorded history is
            // emptied, so later checks of its size start from zero.
            LaunchActivity.setAppActive(false)
            App.activityHistoryList.clear()
        }
    }

    /**
     * onRequestPermissionsResult()
     *
     * Connect to the room when the permission is granted
     *
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first grant result is checked and requestCode is ignored; a denial closes the
        // call screen.
        if (grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            helper.connectToRoom(
                intent.getStringExtra("twilio_access_token"),
                intent.getStringExtra("room_name"),
            )
        } else {
            finishTaskFromRecentList()
        }
    }

    /**
     * onDestroy()
     *
     * onDestroy of View
     *
     */
    override fun onDestroy() {
        super.onDestroy()
        // Teardown leaves the room, removes both notifications and cancels the pending timeout, so
        // the check cannot run against a destroyed activity.
        helper.disconnect()
        stopRing() // if any
        notification?.removeCallNotification(this@CallActivity)
        notificationPlayer?.removeCallNotification(this@CallActivity)
        // Remove existing callbacks, if any
        callHandler.removeCallbacks(callRunnableCode)
    }

    /**
     * stopRing()
     *
     * stop playing if there is any ring
     *
     */
    fun stopRing() {
        // dismiss notification
        notificationPlayer?.removeCallNotification(this@CallActivity)
    }

    /**
     * cancelCall()
     *
     * the caller may have ended the call before the call is answered
     *
     */
    fun cancelCall(roomName: String?) {
        // Ignored for other rooms or once the resident has answered; only an unanswered call for
        // this activity's room_name is ended.
        if (roomName == intent.getStringExtra("room_name") && !callAccepted) {
            helper.disconnect()
            finishTaskFromRecentList()
        }
    }

    /**
     * onConnected()
     *
     * Call is connected, hide the connecting text and show the ongoing call notification
     *
     */
    override fun onConnected(room: Room?) {
        // Marking the call connected keeps a later successful confirm-entry response from closing
        // the screen.
        isCallConnected = true
        gone(binding.tvConnectingCall)
        // The silent notification from onCreate is replaced by a new one with sound and a new
        // time-based id, which the notification field now holds for later removal.
        notificationPlayer?.removeCallNotification(this@CallActivity)
        val time = System.currentTimeMillis()
        notification = NotificationHelper()
        notification?.createCallNotification(
            mContext = this,
            notificationId = time.toInt(),
            title = userName,
            description = "Ongoing Dwellio call",
            intent = Intent(this@CallActivity, CallActivity::class.java),
            includeSound = true
        )
    }

    /**
     * isCallAccepted()
     *
     * return whether the call is answered
     *
     */
    override fun isCallAccepted(): Boolean {
        // Reports the accept-button flag through the IView contract.
        return callAccepted
    }

    /**
     * attachResidentToVideoView()
     *
     * attach the local Track to videoView
     *
     * localVideoTrack: Local video track
     *
     */
    override fun attachResidentToVideoView(localVideoTrack: LocalVideoTrack) {
        // The resident's own camera view is mirrored like a selfie preview, and applyZOrder(true)
        // orders this surface so it can sit above the guest's video.
        binding.videoViewResident.setMirror(true)
        localVideoTrack.addSink(binding.videoViewResident)

        binding.videoViewResident.applyZOrder(true)
    }

    /**
     * attachDeliveryToVideoView()
     *
     * attach the remote Track to videoView
     *
     * remoteVideoTrack: Remote video track
     *
     */
    override fun attachDeliveryToVideoView(remoteVideoTrack: RemoteVideoTrack) {
        binding.videoViewDelivery.setMirror(true)
        // The guest's remote track is also mirrored and drawn into videoViewDelivery.
        remoteVideoTrack.addSink(binding.videoViewDelivery)
        binding.videoViewDelivery.setListener(object : RendererCommon.RendererEvents {
            override fun onFrameResolutionChanged(p0: Int, p1: Int, p2: Int) {}

            override fun onFirstFrameRendered() {
                this@CallActivity.runOnUiThread {
                }
            }
        })
    }
}
