/*
 * Shows a PDF from one of three sources chosen by intent extras: a URL, a local file path, or a
 * content URI that is first turned into a file. A URL is downloaded once, through the system
 * download service, into the external cache and then read from there. A broadcast receiver is
 * built around the download-complete view model, registered in onResume and unregistered in
 * onPause. The activity observes that view model: true opens the cached file, and false only hides
 * the progress indicator.
 */
package com.garlero.riseliving.ui.staff.reservations.pdfView

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.garlero.riseliving.R
import com.garlero.riseliving.createPdfFile
import com.garlero.riseliving.databinding.ActivityPdfViewBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.downloadManager.DocumentDownload
import com.garlero.riseliving.utils.downloadManager.DownloadBroadCastReceiver
import com.garlero.riseliving.utils.downloadManager.viewmodel.DownloadCompleteViewModel
import java.io.File
import timber.log.Timber

class PdfViewActivity : BaseActivity(), OnErrorListener {

    lateinit var pdfViewBinding: ActivityPdfViewBinding
    var downloadBroadCastReceiver: DownloadBroadCastReceiver? = null
    val downloadCompleteViewModel: DownloadCompleteViewModel by viewModels()

    /**
     * Defaults to true, and onCreate overwrites it only when the intent carries
     * IS_BASE_URL_NEEDED. That must happen before fileUrl or getPDFPath is read.
     */
    var isBaseUrlNeeded = true

    val fileUrl: String
        get() {
            // When true, the extra is treated as a relative path appended to baseUrl. Otherwise it
            // is used as a full URL, and a null or empty extra yields an empty string.
            return if (isBaseUrlNeeded) {
                baseUrl + intent.getStringExtra(PDF_URL)
            } else {
                if (!intent.getStringExtra(PDF_URL).isNullOrEmpty()) {
                    intent.getStringExtra(PDF_URL).toString()
                } else {
                    ""
                }
            }
        }

    /**
     * PDF Path
     */
    fun getPDFPath(): String {
        // Returns an empty path when there is no external cache directory (where the system
        // download service can write).
        val path: String = externalCacheDir?.path ?: return ""
        val url = fileUrl
        // Keeps the text after the last '/', for example ".../docs/lease.pdf" gives
        // "externalCacheDir/lease.pdf". With no '/', lastIndexOf returns -1 and the whole URL is used.
        val fileName = url.substring(url.lastIndexOf('/') + 1, url.length)
        return "$path/$fileName"
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        pdfViewBinding = ActivityPdfViewBinding.inflate(layoutInflater)
        setContentView(pdfViewBinding.root)

        // Set PdfView Toolbar Title
        if (intent.getStringExtra(PDF_NAME) != null) {
            pdfViewBinding.toolbar.title = intent.getStringExtra(PDF_NAME)
        } else {
            pdfViewBinding.toolbar.title = resources.getString(R.string.common_pdf_file)
        }

        if (intent.hasExtra(IS_BASE_URL_NEEDED)) {
            isBaseUrlNeeded = intent.getBooleanExtra(IS_BASE_URL_NEEDED, true)
        }

        setSupportActionBar(pdfViewBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The URL source takes priority: PDF_PATH and PDF_CONTENT_URI are read only when there is
        // no PDF_URL extra.
        if (intent.getStringExtra(PDF_URL) != null) {
            // The observer is attached before any download starts, so the completion result is
            // handled whenever the receiver reports it.
            downloadCompleteViewModel.getMutableDownLoadComplete()?.observe(this) {
                if (it) {
                    viewPDF()
                } else {
                    hideProgress()
                }
            }
            downloadBroadCastReceiver = DownloadBroadCastReceiver(downloadCompleteViewModel)

            // The cached file's existence is the only cache check, so a file with the same name
            // from an earlier download is shown without downloading again. The name passed to
            // downloadFile is the same last-segment name that getPDFPath appends.
            if (!File(getPDFPath()).exists()) {
                showProgress()
                val url = fileUrl
                DocumentDownload().downloadFile(this, fileUrl, url.substring(url.lastIndexOf('/') + 1, url.length), dataManager = dataManager)
            } else {
                viewPDF()
            }
        } else {
            showProgress()
            try {
                val filePath = intent.getStringExtra(PDF_PATH)
                // If both PDF_PATH and PDF_CONTENT_URI are present, both are loaded into the same
                // view, and the content URI is loaded last. Failures here are only logged, since
                // no onError listener is attached on this path.
                filePath?.let {
                    val file = File(filePath)
                    pdfViewBinding.pdfView.fromFile(file).enableSwipe(true).swipeHorizontal(false)
                        .enableDoubletap(true).defaultPage(0).load()
                }
                val pdfUri = intent.getStringExtra(PDF_CONTENT_URI)
                pdfUri?.let {
                    val file = createPdfFile(Uri.parse(it), baseContext)
                    pdfViewBinding.pdfView.fromFile(file).enableSwipe(true).swipeHorizontal(false)
                        .enableDoubletap(true).defaultPage(0).load()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e("PdfViewActivity - showPdfFromFile - errMessage: ${e.message}")
            }
            hideProgress()
        }
    }

    /**
     * Receives viewer load failures, which are registered only in viewPDF. A null error passes a
     * null message to the snackbar.
     */
    override fun onError(error: Throwable?) {
        displayErrorSnackBarWithDismiss(error?.localizedMessage)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so the receiver listens only between resume and
        // pause.
        downloadBroadCastReceiver?.let { unregisterReceiver(it) }
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident()) sendFirebaseAnalyticsScreenView(analyticsNames.residentPdfViewActivity)
        else sendFirebaseAnalyticsScreenView(analyticsNames.staffPdfViewActivity)
        downloadBroadCastReceiver?.let {
            // RECEIVER_EXPORTED lets the system download service's completion broadcast reach this
            // receiver.
            registerReceiver(
                it,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED
            )
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Loads the cached file at getPDFPath with vertical scrolling from the first page. Progress is
     * hidden whether or not loading threw.
     */
    fun viewPDF() {
        try {
            val pdfPath = getPDFPath()
            val file = File(pdfPath)

            pdfViewBinding.pdfView.fromFile(file).enableSwipe(true).swipeHorizontal(false)
                .enableDoubletap(true).defaultPage(0).onError(this).load()
        }
        catch (e: Exception) {
            e.printStackTrace()
            Timber.e("PdfViewActivity - viewPDF - errMessage: ${e.message}")
        }

        hideProgress()
    }
}
