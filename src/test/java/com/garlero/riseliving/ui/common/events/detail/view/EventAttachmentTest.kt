package com.garlero.riseliving.ui.common.events.detail.view

import android.app.DownloadManager
import android.content.Intent
import com.garlero.riseliving.standin.server.EventRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.openEventsPage
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Alice opens the movie night from Events and taps its PDF: the viewer opens with the attachment's
 * title and asks for it at its server address; once downloaded, it shows the document.
 */
@RunWith(RobolectricTestRunner::class)
class EventAttachmentTest {

    @Test
    fun residentOpensAnEventsPdf() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            app.openEventsPage()
            val rules = EventRoutes.dataOf(app.server.store).events.getValue("event-movie-night").documents.single()

            app.tapRow("Rooftop Movie Night")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(rules.title) != null })
            app.tapRow(rules.title)
            assertTrue(app.screenText(), app.waitFor(PdfViewActivity::class.java))
            assertTrue(app.screenText(), app.screenText().contains(rules.title))

            // The download asked for: the attachment at the server's address.
            val manager = app.activity.getSystemService(DownloadManager::class.java)
            val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) }
            val request = shadowOf(shadowOf(manager).getRequest(id))
            assertEquals(app.server.baseUrl + rules.url, request.uri.toString())
            // The system download service writes only outside the app's private storage.
            assertTrue(request.destination.path!!.startsWith(app.activity.externalCacheDir!!.path))

            // The system downloads it (Robolectric's DownloadManager does not) and says it is done.
            val connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
            request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
            File(request.destination.path!!).writeBytes(connection.inputStream.use { it.readBytes() })
            request.status = DownloadManager.STATUS_SUCCESSFUL
            app.activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("1 page") })
        }
    }
}
