/*
 * Drives the new-event screen against the in-process server and then checks the server's event
 * data directly. The `events` map is read once and polled afterwards, so the waits only pass if
 * that same map is changed in place when the app saves. The event gets a camera photo and is
 * saved, then reopened through its options sheet for editing. The photo is removed through its
 * confirmation dialog and the event is saved again, using the helpers from OpenNewEvent.kt.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.EventRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.start.takeCameraPhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice adds an event with a photo from her camera: the server keeps it as the event's picture.
 * She edits the event from its details and deletes the photo, confirming: the server drops it.
 */
@RunWith(RobolectricTestRunner::class)
class EventPhotoTest {

    @Test
    fun residentAddsAnEventWithAPhotoAndDeletesItWhenEditing() {
        AppDriver.launch().use { app ->
            openNewEvent(app)
            val events = EventRoutes.dataOf(app.server.store).events
            // The count is taken first, so seeded events don't matter: saving must add exactly
            // one.
            val before = events.size
            app.type("etEventTitle", "Rooftop Social")
            takeCameraPhoto(app, "tvAddPhoto")
            assertTrue(app.runUntil(5_000) { photos(app).adapter?.itemCount == 1 })
            app.tap("btnSave")
            assertTrue(app.screenText(), app.runUntil(10_000) { events.size == before + 1 && app.activity.isFinishing })
            // last() takes the entry added last only if the map keeps insertion order.
            val added = events.values.last()
            assertEquals("Rooftop Social", added.title)
            assertEquals(1, added.images.size)
            assertTrue(added.images.single().url.startsWith("data:image/"))

            // The community opens the new event; its options edit it, with the photo shown.
            app.returnToPreviousScreen()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("ivOptionMenu") != null })
            app.tap("ivOptionMenu")
            sheetTap(app, R.id.tvEdit)
            assertTrue(app.screenText(), app.waitFor(NewEventActivity::class.java))
            // childCount counts laid-out rows, so this waits until the existing photo is drawn,
            // not just held by the adapter.
            assertTrue(app.screenText(), app.runUntil(10_000) { photos(app).childCount == 1 })
            photos(app).getChildAt(0).performClick()
            app.runUntil(300)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.runUntil(2_000) { photos(app).adapter?.itemCount == 0 })
            app.tap("btnSave")
            // `added` is the object read before editing, so this passes only if the server empties
            // that same image list.
            assertTrue(app.screenText(), app.runUntil(10_000) { added.images.isEmpty() && app.activity.isFinishing })
        }
    }

    /**
     * The view is looked up on the current activity at each call, so the helper follows the switch
     * to the edit screen; a missing view fails the cast.
     */
    private fun photos(app: AppDriver) = app.view("rvPhoto") as RecyclerView
}
