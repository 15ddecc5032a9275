/*
 * Shows a web page inside the activity: onCreate sets up the WebView client and settings, then
 * loads the intent's URL through BaseUtil.loadWebView. The client records the first URL it is
 * asked to load as firstPage, and back handling uses it to choose between going back inside the
 * WebView and leaving the activity. A matching redirect URL that carries a code is handed to
 * another activity through an ACTION_VIEW intent, and this screen finishes. Closing while this
 * activity is the task root first starts another screen, so the task is not left empty.
 */
package com.garlero.riseliving.ui.common.webview

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityWebBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible
import timber.log.Timber

const val PAGE_TITLE = "page_title"

class WebActivity : BaseActivity() {

    private lateinit var binding : ActivityWebBinding
    /**
     * Only the first shouldOverrideUrlLoading call sets this. It stays null if no navigation
     * passes through the client, and then the URL comparison in onBackPressed never matches.
     */
    private var firstPage : String? = null

    /**
     * A landing or welcome screen opens only when this activity is the task root, and the activity
     * finishes in every case. A null isActive() is treated like false, so it leads to
     * WelcomeActivity.
     */
    fun closeWebView() {
        //check if activity is first in task
        val isFirstInStack = isTaskRoot
        if(isFirstInStack){
            Timber.d("WebActivity, LAST ACTIVITY IN STACK")
            //if user is active => show landing page
            // otherwise welcome page
            if (dataManager.isActive() == true) {
                openLandingPage()
            } else {
                startActivity(Intent(this, WelcomeActivity::class.java))
            }
        }
        finish()
    }

    override fun onBackPressed() {
        Timber.d("WebActivity, onBackPressed, isTaskRoot: $isTaskRoot")
        // As task root, back always closes through closeWebView and never walks the WebView
        // history.
        if (isTaskRoot) {
            closeWebView()
        } else {
            // Leave when there is no history or the WebView is on the first recorded page,
            // otherwise go back one page. For example, with first page A and then B, back on B
            // shows A and back on A exits.
            if (!binding.webView.canGoBack() || binding.webView.url == firstPage) {
                super.onBackPressed()
                // Slides the screen down, the reverse of the bottom_to_up entry animation set at
                // the end of onCreate.
                overridePendingTransition(R.anim.no_animation, R.anim.top_to_bottom)
            } else {
                binding.webView.goBack()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val url = intent.getStringExtra("url")
        // Only an empty string shows the alert. A missing extra is null, skips the alert, and
        // nothing is loaded below.
        if (url != null && url.isEmpty())
            showDialogAlert("URL address is empty.", getString(R.string.common_alert))

        binding.ivClose.setOnClickListener {
            closeWebView()
        }
        // show the toolbar when it is requested or a page title is passed
        val titleScreen = intent?.getStringExtra(PAGE_TITLE)
        // True only when the extra is present and set to true.
        val isShowToolBar = intent?.hasExtra("SHOW_TOOL_BAR_TITLE") == true && intent?.getBooleanExtra("SHOW_TOOL_BAR_TITLE",false) == true

        if(isShowToolBar || titleScreen != null){
            binding.appBarLayout.visible()
            setSupportActionBar(binding.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            binding.toolbar.title = titleScreen ?: resources.getString(R.string.vts_multifamily_app_name)
        }

        binding.progressBar.visible()

        CookieManager.getInstance().setAcceptCookie(true)
        binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // These callbacks can arrive after finish(), and the progress bar is then left as
                // it is.
                if (!isFinishing) {
                    binding.progressBar.gone()
                }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (!isFinishing) {
                    binding.progressBar.gone()
                }
            }

            // Older String overload: it only records firstPage and keeps the default loading
            // behaviour.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (firstPage == null){
                    firstPage = url
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                if (firstPage == null){
                    firstPage = request.url.toString()
                }

                // Case-insensitive prefix check. Only if the URL also contains "code" is it sent
                // out as an intent, and returning true stops the WebView from loading it. Every
                // other URL falls through to the default handling.
                if(request.url.toString().startsWith("com.garlero.michigan333://app.example/iotasoauth2redirect?", true)){
                    if (request.url.toString().contains("code")) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(request.url.toString())
                        startActivity(intent)
                        finish()
                        return true
                    }

                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.displayZoomControls = false
        Timber.d("url $url")
        // With no url, nothing is loaded and the progress bar made visible above stays shown.
        url?.let {
            BaseUtil.loadWebView(
                it,
                dataManager,
                binding.webView,
                binding.progressBar
            )
        }
        overridePendingTransition(R.anim.bottom_to_up, R.anim.no_animation)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume and logs a resident or staff screen name, depending on
        // dataManager.isResident().
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentWebviewActivity)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffWebviewActivity)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow follows the same back logic as the system back button.
        onBackPressed()
        return true
    }
}
