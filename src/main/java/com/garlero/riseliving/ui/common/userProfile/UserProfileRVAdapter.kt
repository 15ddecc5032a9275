/*
 * Shows each option string as a row and routes a tap by comparing the row's text with the app's
 * localized option strings at tap time. Settings, about and support are pushed on the active tab's
 * back stack through HandleBackStack with the arguments from screenArguments; the other options
 * are handed to UserProfileViewModel.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemUserProfileOptionsBinding
import com.garlero.riseliving.ui.common.aboutApp.AboutAppFragment
import com.garlero.riseliving.ui.common.settings.SettingsFragment
import com.garlero.riseliving.ui.common.support.SupportFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * The options under the profile card (my orders, payment methods, settings, about the app,
 * support, sign out). A tap is matched by the option's text: my orders and payment methods are
 * handed to the view model's openActivityEvent; settings, about and support open in the current
 * tab without the default header and the bottom tabs, sign out closes the session.
 */
class UserProfileRVAdapter(
    val context: Context,
    val dbHelper: DBHelper,
    val options: ArrayList<String>,
    val dataManager: DataManager,
    val viewModel: UserProfileViewModel,
) : RecyclerView.Adapter<UserProfileRVAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemUserProfileOptionsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        holder.binding.tvOption.text = option
        // The listener is replaced on every bind, so a recycled row only reports the option it
        // shows now.
        holder.binding.root.setOnClickListener { onOptionClick(option) }
    }

    private fun onOptionClick(option: String) {
        val resources = context.resources
        // Matching is by text, so an option whose string differs from every resource below
        // (another locale, a typo) does nothing; when branches are tried in order, so if two
        // resources had the same text the first would win.
        when (option) {
            // Both go out with the option text itself as the key, which is all that tells these
            // two apart downstream.
            resources.getString(R.string.user_my_orders),
            resources.getString(R.string.common_manage_payment_methods) -> viewModel.startActivity(option)
            resources.getString(R.string.common_settings) -> {
                // Screenshots are re-enabled before the screen is pushed, in the same order for
                // each option that leaves the profile.
                viewModel.enableScreenshot()
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, SettingsFragment.newInstance(screenArguments()))
            }
            resources.getString(R.string.common_about_the_app) -> {
                viewModel.enableScreenshot()
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AboutAppFragment.newInstance(screenArguments()))
            }
            resources.getString(R.string.common_support) -> {
                viewModel.enableScreenshot()
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, SupportFragment.newInstance(screenArguments()))
            }
            resources.getString(R.string.common_signout) -> {
                // logout then clears the session and emits either openActivityEvent for an Auth0
                // account or logOutEvent for any other.
                viewModel.enableScreenshot()
                viewModel.logout()
            }
        }
    }

    /**
     * A new Bundle each time, so no two pushed screens share arguments; the keys hide the default
     * toolbar and bottom tabs and ask for a back-icon toolbar.
     */
    private fun screenArguments() = Bundle().apply {
        putString("toolbarType", "toolbarWithBackIcon")
        putBoolean("isDefaultToolbarVisible", false)
        putBoolean("isVisibleBottomTabs", false)
    }

    class ViewHolder(val binding: ItemUserProfileOptionsBinding) : RecyclerView.ViewHolder(binding.root)
}
