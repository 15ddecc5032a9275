package com.garlero.riseliving.ui.common.hello

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.databinding.DataBindingUtil
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityHelloBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.bottomSheet.AppUpgradeBottomSheet
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.utils.BaseUtil

/**
 * Greets the signed-in user ("Hello, <first name>") and then opens the home: the resident host
 * for residents (user type 4), the staff host for everyone else. A stored forced upgrade keeps
 * the user here on the upgrade sheet unless SKIP_UPGRADE_CHECK is set. Extras of the intent
 * (push data) are handed on to the home.
 */
class HelloActivity : BaseActivity() {

    private lateinit var binding: ActivityHelloBinding

    /** The web page a deep link asked for (the intent's data uri), opened in the app's web view. */
    var deepLinkWebViewUrl: String? = null

    private val handler = Handler(Looper.getMainLooper())
    private val openHomeRunnable = Runnable { openHome() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_hello)
        binding.dataManager = dataManager

        if (intent.getBooleanExtra(DEEP_LINK_REDIRECTED, false)) {
            deepLinkWebViewUrl = intent.data?.toString()
        }

        if (!intent.getBooleanExtra(SKIP_UPGRADE_CHECK, false) && dataManager.isForceUpgrade()) {
            AppUpgradeBottomSheet.newInstance(
                true,
                dataManager.getAppUpdateMessage(),
                dataManager.getPlayStoreUrl() ?: BaseUtil.playMarketPath
            ).showDialog(supportFragmentManager, AppUpgradeBottomSheet::class.java.simpleName)
            return
        }
        handler.postDelayed(openHomeRunnable, intent.getLongExtra("startDelay", GREETING_TIME))
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    private fun openHome() {
        val home = if (dataManager.isResident()) ResidentHostActivity::class.java else StaffHostActivity::class.java
        val homeIntent = Intent(this, home)
        intent.extras?.let { homeIntent.putExtras(it) }
        homeIntent.data = intent.data
        startActivity(homeIntent)
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacks(openHomeRunnable)
        super.onDestroy()
    }

    companion object {
        const val SKIP_UPGRADE_CHECK = "SKIP_UPGRADE_CHECK"
        const val DEEP_LINK_REDIRECTED = "DEEP_LINK_REDIRECTED"

        /** How long the greeting shows, in milliseconds. */
        const val GREETING_TIME = 1500L
    }
}
