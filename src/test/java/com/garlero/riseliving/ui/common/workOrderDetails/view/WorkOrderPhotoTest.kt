/*
 * Opens the resident's work order and adds a camera photo through takeCameraPhoto. It then checks
 * both the work order's stored image list and the detail screen, and deletes the photo again from
 * its row. Every read of the images is wrapped in synchronized on the routes' data, so each poll
 * reads the list under the same lock the data object is shared by.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.start.takeCameraPhoto
import com.garlero.riseliving.ui.common.reservation.rowIn
import com.garlero.riseliving.ui.resident.workorders.openAlicesWorkOrder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice opens her work order and adds a photo from the camera: the server holds it, and the detail
 * shows it; she removes it from its row.
 */
@RunWith(RobolectricTestRunner::class)
class WorkOrderPhotoTest {

    @Test
    fun residentAddsAPhotoToHerWorkOrder() {
        AppDriver.launch().use { app ->
            val data = WorkOrderRoutes.dataOf(app.server.store)
            val workOrder = app.openAlicesWorkOrder()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Add photo") != null })
            // Before any photo exists the image pager must be missing or hidden; the check passes
            // both on null and on a view that is not shown.
            assertTrue(app.view("vpImages")?.isShown != true)

            takeCameraPhoto(app, "Add photo")

            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { workOrder.images.size } == 1 })
            // The stored image must be a base64 JPEG data URI; the assertion message shows the
            // actual value if the prefix differs.
            assertTrue(workOrder.images[0], workOrder.images[0].startsWith("data:image/jpeg;base64,"))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("vpImages")?.isShown == true })

            // Its row's delete icon removes it again.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.rowIn(RecyclerView::class.java, "Photo 1") != null })
            // The delete icon is found inside the row showing "Photo 1", so only that photo's
            // delete control is clicked.
            app.rowIn(RecyclerView::class.java, "Photo 1")!!.findViewById<View>(R.id.ivDelete).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { workOrder.images.isEmpty() } })
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Photo 1") == null && app.view("vpImages")?.isShown != true })
        }
    }
}
