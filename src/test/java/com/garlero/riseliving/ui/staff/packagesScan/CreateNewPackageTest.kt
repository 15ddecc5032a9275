package com.garlero.riseliving.ui.staff.packagesScan

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.PackageRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.packagesList.ResidentByFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.aprilapps.easyphotopicker.EasyImage
import java.io.FileOutputStream

/**
 * Sam opens Packages and the new package screen: submitting without a resident is refused by the
 * screen; with Alice, the carrier DHL and a photo from the camera the package is stored at the
 * server for Alice's unit and shows in the not-picked-up list.
 */
@RunWith(RobolectricTestRunner::class)
class CreateNewPackageTest {

    @Test
    fun staffLogsAPackageForAlice() {
        AppDriver.launch().use { app ->
            app.signInToStaffHome()
            assertTrue(app.waitForHomeChecks(2))
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Packages") != null })
            app.rowOf(app.view("Packages")!!).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("1Z999AA10123456784") != null })
            val data = PackageRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.packages.size }

            app.tap("btnScanPackage")
            assertTrue(app.waitFor(CreateNewPackageActivity::class.java))

            // No resident chosen: the screen says so and sends nothing.
            app.view("btnSubmit")!!.performClick()
            assertTrue("dialog: ${ShadowDialog.getLatestDialog()}", app.runUntil(3_000) { shownDialog() is AlertDialog })
            val refusal = shownDialog() as AlertDialog
            assertEquals("Please choose one of the Residents.", shadowOf(refusal).message.toString())
            assertEquals(before, synchronized(data) { data.packages.size })
            refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            app.runUntil(300)
            assertFalse(app.activity.isFinishing)

            // Alice from the residents picker.
            app.tap("tvSelectResident")
            val picker = (app.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("RESIDENT_PACKAGE_CREATE") as ResidentByFragment
            assertTrue("residents: ${picker.residentList?.map { it.userDisplayName }}", app.runUntil(3_000) {
                picker.view?.findViewById<RecyclerView>(R.id.rvResidents)?.let { list ->
                    // The picker's window is not laid out by the test's looper: lay its list out as the screen would.
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
                    list.layout(0, 0, 1080, list.measuredHeight)
                }
                picker.view?.let { v -> all(v).any { it is TextView && it.text.startsWith("Alice") } } == true
            })
            val alice = all(picker.requireView()).first { it is TextView && (it as TextView).text.startsWith("Alice") }
            alice.performClick()
            app.runUntil(300)
            assertTrue(app.screenText(), app.view("tvSelectResident").let { it is TextView && it.text.startsWith("Alice") })

            // The carrier chip, then a photo from the camera (the stand-in camera's file).
            assertTrue(app.runUntil(3_000) { app.view("DHL") != null })
            app.rowOf(app.view("DHL")!!).performClick()
            app.tap("clAddImage")
            shownDialog()!!.findViewById<View>(R.id.btnCamera).performClick()
            FileOutputStream(EasyImage.cameraOutputFile(app.activity)).use {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            shadowOf(app.activity).receiveResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null)
            val screen = app.activity as CreateNewPackageActivity
            assertTrue(app.runUntil(5_000) { screen.filePath.size == 1 })

            app.view("btnSubmit")!!.performClick()
            assertTrue(app.runUntil(10_000) { synchronized(data) { data.packages.size } == before + 1 })
            val pkg = synchronized(data) { data.packages.values.last() }
            val aliceAccount = app.server.store.findByEmail("alice.resident@rise.test")!!
            assertEquals(aliceAccount.id, pkg.residentId)
            assertEquals("DHL", pkg.carrier)
            assertEquals(1, pkg.photos.size)
            assertEquals("3", pkg.packageType)
            assertFalse(pkg.isSigned)

            // Back on the list, which now shows the new package.
            assertTrue(screen.isFinishing)
            app.returnToPreviousScreen()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("DHL") != null && app.screenText().contains("Total records: 4") })
        }
    }

    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun all(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else listOf(view)
}
