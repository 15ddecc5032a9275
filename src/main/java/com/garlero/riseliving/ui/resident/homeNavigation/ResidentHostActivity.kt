package com.garlero.riseliving.ui.resident.homeNavigation

import android.os.Bundle
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.network.notifications.GettingIntentHelper
import com.garlero.riseliving.ui.common.GetFragmentIntentHelper
import com.garlero.riseliving.ui.resident.messages.chats.ChatFragment
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.databinding.ActivityResidentHostBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.community.CommunityFragment
import com.garlero.riseliving.ui.resident.home.view.ResidentHomeFragment
import com.garlero.riseliving.ui.resident.homeNavigation.viewmodel.CommunityClickViewModel
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * The resident home: the app header (property name, emergency-call and add icons), the bottom
 * tabs and their screens. Each tab keeps its own back stack in [HandleBackStack]. The payment kinds
 * the property takes are stored at the start (as ElevatorFragmentLambda1 does),
 * for the screens that pay.
 */
@AndroidEntryPoint(BaseActivity::class)
class ResidentHostActivity : Hilt_ResidentHostActivity() {

    var binding: ActivityResidentHostBinding? = null

    /** The screen on top of the active tab. */
    var currentVisibleFragment: Fragment? = null

    var communityClickViewModel: CommunityClickViewModel? = null

    private val homeTabs = HomeTabs(
        mapOf(
            R.id.menuHome to { ResidentHomeFragment() },
            R.id.menuCommunity to { CommunityFragment() },
            R.id.menuMessages to { ChatFragment.newInstance(1) },
            R.id.menuProfile to { UserProfileFragment() }
        )
    )

    private var homeMenu: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tab screens are rebuilt from their roots rather than restored.
        super.onCreate(null)
        // Back, from the system or from a screen's onBackPressedDispatcher: the tab's own stack
        // first, then the home tab, then the host closes.
        onBackPressedDispatcher.addCallback(this) {
            when {
                HandleBackStack.popFragment() -> {}
                homeMenu != null && HandleBackStack.activeMenu != homeMenu -> {
                    binding?.bottomNavigation?.selectedItemId = homeMenu!!
                }
                else -> {
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        }
        val binding = DataBindingUtil.setContentView<ActivityResidentHostBinding>(this, R.layout.activity_resident_host)
        this.binding = binding
        binding.dataManager = dataManager
        communityClickViewModel = ViewModelProvider(this)[CommunityClickViewModel::class.java]

        HandleBackStack.init(this, R.id.flContainer) { fragment -> onFragmentShown(fragment) }
        // On error nothing is stored; a missing source leaves its stored value unchanged.
        ViewModelProvider(this)[BankAccountViewModel::class.java].paymentSource.observe(this) { response ->
            if (response.errorMessage.isNullOrEmpty()) {
                response.data?.achPaymentSource?.let { dataManager.setAchPaymentSource(it.toInt()) }
                response.data?.cardPaymentSource?.let { dataManager.setCardPaymentSource(it.toInt()) }
            }
        }

        homeMenu = homeTabs.prepareMenu(this, binding.bottomNavigation.menu)
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            HandleBackStack.switchMenu(item.itemId) { homeTabs.createRoot(this, item.itemId) }
            true
        }
        binding.bottomNavigation.setOnItemReselectedListener {
            (HandleBackStack.currentFragment() as? com.garlero.riseliving.ui.base.BaseFragment)?.onTabReselected()
        }
        homeMenu?.let { menu ->
            HandleBackStack.switchMenu(menu) { homeTabs.createRoot(this, menu) }
        }
        // Opened from a push: the screen its category names opens over the home tab.
        if (intent.getBooleanExtra(GettingIntentHelper.IS_OPEN_FROM_PUSH, false)) {
            GetFragmentIntentHelper.getFragment(intent.extras)?.let { HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, it) }
        }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
        // Away from the mobile key screen the helper asks for consent once, then opens that screen.
        IntegrationHelper.getInstance(this).updateActivityLink(this)
        IntegrationHelper.getInstance(this).checkIntegrationSetup()
    }

    /** Header and bottom tabs follow the arguments of the screen on top. */
    private fun onFragmentShown(fragment: Fragment) {
        currentVisibleFragment = fragment
        val arguments = fragment.arguments
        binding?.layoutAppHeader?.root?.setVisible(arguments?.getBoolean("isDefaultToolbarVisible", true) ?: true)
        binding?.bottomNavigation?.setVisible(arguments?.getBoolean("isVisibleBottomTabs", true) ?: true)
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        HandleBackStack.release(this)
        super.onDestroy()
    }
}
