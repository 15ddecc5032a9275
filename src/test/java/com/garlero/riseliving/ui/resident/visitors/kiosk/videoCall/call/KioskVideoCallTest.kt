/*
 * Plays a kiosk video call end to end: the server places a call to Alice's unit, the app is
 * reopened from that call's push on a locked phone, and Alice accepts and then approves it. The
 * call object returned by placeCall is read directly by the test, so viewedBy, answer and
 * answeredBy are polled on it after each step. The expected caller name and user id are the ones
 * this test passes in or that the signed-in resident holds.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import android.Manifest
import android.app.KeyguardManager
import com.garlero.riseliving.App
import com.garlero.riseliving.standin.server.VideoCallData
import com.garlero.riseliving.standin.server.VideoCallRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A guest calls Alice's unit from the lobby kiosk; Alice opens the call's push, answers and grants access. */
@RunWith(RobolectricTestRunner::class)
class KioskVideoCallTest {

    @Test
    fun residentAnswersAKioskCallAndGrantsAccess() {
        // Camera and audio are granted before launch, so the call screen is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        AppDriver.launch().use { app ->
            app.signInToResidentHome()

            val call = VideoCallRoutes.dataOf(app.server.store).placeCall("kiosk-lobby", "unit-101", "Dana Courier")
            // The call's push arrives at the locked phone (the ringing call's room is kept) and Alice taps it.
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
            // The room name is put on the app's data manager before the relaunch, tying the push
            // to the call that is ringing.
            App.dataManager.callNotificationRoom = call.roomName
            app.relaunchFromPush(call.pushExtras() + mapOf("is_open_from_push" to true, "IS_KIOSK_CALL" to true))
            assertTrue(app.screenText(), app.waitFor(CallActivity::class.java, 15_000))
            assertTrue(app.screenText(), app.screenText().contains("Dana Courier"))
            // Waits up to three seconds for the server to record Alice as a viewer; the outcome is
            // not asserted.
            app.runUntil(3_000) { "user-alice" in call.viewedBy }

            app.tap("btnCallAccept")
            app.tap("btnApprove")
            // Polling for any answer other than RINGING, then checking GRANTED, makes a wrong
            // answer fail the next assertion instead of timing out.
            assertTrue(app.screenText(), app.runUntil(10_000) { call.answer != VideoCallData.Answer.RINGING })
            assertEquals(VideoCallData.Answer.GRANTED, call.answer)
            assertEquals("user-alice", call.answeredBy)
        }
    }
}
