package com.garlero.riseliving.ui.staff.homeNavigation

import android.os.Bundle
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.garlero.riseliving.R
import com.garlero.riseliving.network.notifications.GettingIntentHelper
import com.garlero.riseliving.ui.common.GetFragmentIntentHelper
import com.garlero.riseliving.ui.resident.messages.chats.ChatFragment
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.databinding.ActivityStaffHostBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.homeNavigation.HomeTabs
import com.garlero.riseliving.ui.staff.features.views.FeaturesFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * The staff home: title bar with the close text ("Next" of the pickers) and the send icon that the add/edit forms enable, the bottom tabs
 * (features list first) and their screens, each tab with its own back stack in [HandleBackStack].
 */
@AndroidEntryPoint(BaseActivity::class)
class StaffHostActivity : Hilt_StaffHostActivity() {

    lateinit var binding: ActivityStaffHostBinding

    /** The screen on top of the active tab. */
    @JvmField
    var currentVisibleFragment: Fragment? = null

    private val homeTabs = HomeTabs(
        mapOf(R.id.menuFeatures to { FeaturesFragment.newInstance() }, R.id.menuProfile to { UserProfileFragment() },
            R.id.menuMessages to { ChatFragment.newInstance(1) }),
        mapOf(
            R.id.menuCommunity to "com.garlero.riseliving.ui.resident.community.CommunityFragment"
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
                    binding.bottomNavigation.selectedItemId = homeMenu!!
                }
                else -> {
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_staff_host)
        binding.dataManager = dataManager

        HandleBackStack.init(this, R.id.flContainer) { fragment -> onFragmentShown(fragment) }
        // The title bar's close text and send icon act on the screen on top.
        binding.tvCloseText.setOnClickListener { (currentVisibleFragment as? BaseFragment)?.toolbarCloseTextClickEvent() }
        binding.ivSend.setOnClickListener { (currentVisibleFragment as? BaseFragment)?.toolbarSendIconClickEvent() }

        homeMenu = homeTabs.prepareMenu(this, binding.bottomNavigation.menu)
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            HandleBackStack.switchMenu(item.itemId) { homeTabs.createRoot(this, item.itemId) }
            true
        }
        binding.bottomNavigation.setOnItemReselectedListener {
            (HandleBackStack.currentFragment() as? BaseFragment)?.onTabReselected()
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
    }

    fun getCurrentVisibleFragment(): Fragment? = currentVisibleFragment

    /** Shows the number of the user's open tasks on the features tab; 0 or none hides it. */
    fun updateMyTaskCount(count: Int?) {
        if (count != null && count > 0) {
            binding.bottomNavigation.getOrCreateBadge(R.id.menuFeatures).number = count
        } else {
            binding.bottomNavigation.removeBadge(R.id.menuFeatures)
        }
    }

    /**
     * Title bar and bottom tabs follow the arguments of the screen on top; the send icon shows
     * only for screens with their own toolbar (the forms enable it themselves).
     */
    private fun onFragmentShown(fragment: Fragment) {
        currentVisibleFragment = fragment
        val arguments = fragment.arguments
        val isDefaultToolbarVisible = arguments?.getBoolean("isDefaultToolbarVisible", true) ?: true
        binding.clToolbar.setVisible(isDefaultToolbarVisible || arguments?.getString("toolbarType") != null)
        binding.ivSend.setVisible(
            (!isDefaultToolbarVisible && arguments?.getString("toolbarType") != null) || arguments?.getBoolean("isDisplaySendIcon") == true
        )
        binding.tvCloseText.setVisible(arguments?.getBoolean("isDisplayCloseText") == true)
        binding.tvCloseText.text = arguments?.getString("toolbarCloseText")
        binding.bottomNavigation.setVisible(arguments?.getBoolean("isVisibleBottomTabs", true) ?: true)
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        HandleBackStack.release(this)
        super.onDestroy()
    }
}
