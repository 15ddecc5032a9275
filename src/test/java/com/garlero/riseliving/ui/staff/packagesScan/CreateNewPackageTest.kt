package com.garlero.riseliving.ui.staff.packagesScan

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.PackageRoutes
import com.garlero.riseliving.standin.server.StandInStore
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.start.takeCameraPhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Sam opens Packages and the new package screen: submitting without a resident is refused by the
 * screen; then he picks Alice from the residents stored at sign-in, DHL and a camera photo, and
 * submits: the package reaches the server and heads the list.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo's thumbnail is decoded as on a device
class CreateNewPackageTest {

    @Test
    fun newPackageForAliceIsLoggedAndListed() {
        AppDriver.launch().use { app ->
            app.signInToStaffHome()
            assertTrue(app.waitForHomeChecks(2))
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Packages") != null })
            app.rowOf(app.view("Packages")!!).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("1Z999AA10123456784") != null })
            val data = PackageRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.packages.keys.toSet() }

            app.tap("btnScanPackage")
            assertTrue(app.waitFor(CreateNewPackageActivity::class.java))

            // No resident chosen: the screen says so and sends nothing.
            app.view("btnSubmit")!!.performClick()
            assertTrue("dialog: ${ShadowDialog.getLatestDialog()}", app.runUntil(3_000) { shownDialog() is AlertDialog })
            val refusal = shownDialog() as AlertDialog
            assertEquals("Please choose one of the Residents.", shadowOf(refusal).message.toString())
            refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            app.runUntil(300)
            assertFalse(app.activity.isFinishing)

            // Alice from the picker (the residents stored at sign-in), DHL, and a photo from the camera.
            app.tap("tvSelectResident")
            assertTrue(app.runUntil(3_000) { shownDialog()?.let { text(it, "Alice Moreno (101)") } != null })
            text(shownDialog()!!, "Alice Moreno (101)")!!.performClick()
            app.runUntil(300)
            assertEquals("Alice Moreno", (app.view("tvSelectResident") as TextView).text.toString())
            app.tapAround("DHL")
            takeCameraPhoto(app, "clAddImage")
            val form = app.activity as CreateNewPackageActivity
            assertTrue(app.runUntil(5_000) { form.filePath.isNotEmpty() })

            app.view("btnSubmit")!!.performClick()
            assertTrue(app.runUntil(10_000) { synchronized(data) { data.packages.size } == before.size + 1 })
            val pkg = synchronized(data) { data.packages.values.single { it.id !in before } }
            assertEquals("user-alice", pkg.residentId)
            assertEquals("DHL", pkg.carrier)
            assertEquals(1, pkg.photos.size)

            // Back on the list, reloaded: the new package is there.
            assertTrue(app.activity.isFinishing)
            app.returnToPreviousScreen()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Total records: 4") && app.view("DHL") != null })
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class CreateNewPackageRoomTest {

    /**
     * At a property with package rooms, Sam picks Alice, DHL and the Front Desk: the chips tapped show
     * as chosen, and the package is logged in that room.
     */
    @Test
    fun newPackageIsLoggedInTheRoomTapped() {
        AppDriver.launch().use { app ->
            val data = PackageRoutes.dataOf(app.server.store)
            data.riseReceivePropertyIds += StandInStore.SEED_PROPERTY_ID
            val before = synchronized(data) { data.packages.keys.toSet() }
            app.signInToStaffHome()
            assertTrue(app.waitForHomeChecks(2))
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Packages") != null })
            app.rowOf(app.view("Packages")!!).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnScanPackage") != null })
            app.tap("btnScanPackage")
            assertTrue(app.waitFor(CreateNewPackageActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Front Desk") != null })

            app.tap("tvSelectResident")
            assertTrue(app.runUntil(3_000) { shownDialog()?.let { text(it, "Alice Moreno (101)") } != null })
            text(shownDialog()!!, "Alice Moreno (101)")!!.performClick()
            app.runUntil(300)
            app.tapAround("DHL")
            app.tapAround("Front Desk")
            assertTrue(isChosen(app, "DHL") && isChosen(app, "Front Desk"))
            assertFalse(isChosen(app, "UPS") || isChosen(app, "Mail Room"))

            app.view("btnSubmit")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.packages.size } == before.size + 1 })
            val pkg = synchronized(data) { data.packages.values.single { it.id !in before } }
            assertEquals("room-desk", pkg.roomId)
            assertEquals("DHL", pkg.carrier)
        }
    }
}

/** The chip showing this text has the chosen chip's background. */
private fun isChosen(app: AppDriver, text: String): Boolean =
    ((app.view(text) as TextView).background as GradientDrawable).color?.defaultColor ==
        app.activity.getColor(R.color.dark_sky_blue)

private fun text(dialog: Dialog, text: String): View? = views(dialog.window!!.decorView)
    .firstOrNull { it is TextView && it.text.toString() == text }

private fun views(view: View): List<View> =
    if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)

private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
