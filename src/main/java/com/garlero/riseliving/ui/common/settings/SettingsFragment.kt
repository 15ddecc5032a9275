/*
 * Settings screen of the profile. onClick matches each row by view id. The password and language
 * screens are added through HandleBackStack to the menu that is active at that moment, while
 * notification settings starts as its own activity. Both added screens get their arguments from
 * screenArguments.
 */
package com.garlero.riseliving.ui.common.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.FragmentSettingsBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.changePassword.ChangePasswordFragment
import com.garlero.riseliving.ui.common.change_language.ChangeLanguageFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.profile.notificationsSettings.NotificationsSettingsActivity

/**
 * The profile's settings: change the password, the app language and the notification settings.
 * The password and language screens open in the current tab with the same flags as this one.
 */
class SettingsFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: FragmentSettingsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivBack.setOnClickListener(this)
        binding.tvChangePassword.setOnClickListener(this)
        binding.tvChangeLanguage.setOnClickListener(this)
        binding.tvNotificationSettings.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view, or an id that matches none of the four rows, does nothing.
        when (view?.id) {
            binding.ivBack.id -> activity?.onBackPressed()
            // HandleBackStack.activeMenu is read at click time, so the screen is added to
            // whichever menu is active then.
            binding.tvChangePassword.id ->
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ChangePasswordFragment.newInstance(screenArguments()))
            binding.tvChangeLanguage.id ->
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ChangeLanguageFragment.newInstance(screenArguments()))
            binding.tvNotificationSettings.id ->
                startActivity(Intent(requireContext(), NotificationsSettingsActivity::class.java))
        }
    }

    /**
     * Builds a new Bundle on each call, so the password and language screens never share one
     * arguments object.
     */
    private fun screenArguments() = Bundle().apply {
        putString("toolbarType", "toolbarWithBackIcon")
        putBoolean("isDefaultToolbarVisible", false)
        putBoolean("isVisibleBottomTabs", false)
    }

    companion object {
        /**
         * The caller's bundle becomes the fragment's arguments as is; this screen reads nothing
         * from it.
         */
        fun newInstance(args: Bundle) = SettingsFragment().apply {
            arguments = args
        }
    }
}
