/*
 * Builds the BluBox card and keeps it in step with BluboxViewModel. The constructor links the view
 * model to BluboxHelper, shows the user and property, and observes two LiveData streams before any
 * work starts. Failure states switch the card to a Log in action, and the discovery list decides
 * whether the door fragment is shown or a no-door message appears. The tag on tvShowHideDoor is
 * the card's state: its value picks what a click does, and each branch that changes the button's
 * text also changes the tag. A phone that already holds a mobile credential goes straight to
 * discovery; any other phone runs the full setup.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.holder

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BluboxItemBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.view.BluboxDoorListFragment
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible

/**
 * Mobile key card of BluBox: the user and property; BluboxViewModel logs in, syncs the person cards
 * and gets this phone a mobile credential, and once it holds one, the readers that the SDK's
 * discovery finds are listed in BluboxDoorListFragment. A failed step offers Log in, which runs the
 * steps again.
 */
class BluboxViewHolder(
    val context: Context,
    val binding: BluboxItemBinding,
    val dataManager: DataManager,
    val fragmentManager: FragmentManager,
    val bluboxViewModel: BluboxViewModel,
    lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(binding.root) {

    /** Created when the first non-empty reader list arrives. */
    var bluboxDoorFragment: BluboxDoorListFragment? = null

    init {
        hideLoading()
        BluboxHelper.getInstance(context.applicationContext).updateBluboxViewModel(bluboxViewModel)
        displayBluBoxCardInformation()
        binding.tvShowHideDoor.setOnClickListener {
            // Only these three tags act; with "noDoorExist", or with no tag set yet, a click has
            // no effect.
            if (binding.tvShowHideDoor.tag == "hideDoor") {
                binding.flBluboxDoor.gone()
                binding.tvShowHideDoor.text = context.resources.getString(R.string.show_door)
                binding.tvShowHideDoor.tag = "showDoor"
            } else if (binding.tvShowHideDoor.tag == "showDoor") {
                binding.flBluboxDoor.visible()
                binding.tvShowHideDoor.text = context.resources.getString(R.string.hide_door)
                binding.tvShowHideDoor.tag = "hideDoor"
            } else if (binding.tvShowHideDoor.tag == "login_credentials") {
                setUpCredential()
            }
        }
        // Progress and success states are not handled here; the loading bar is cleared either by a
        // failure or by the discovery data.
        bluboxViewModel.observeOnBluboxState().observe(lifecycleOwner) { state ->
            when (state) {
                "LOGIN_FAILED" -> showLogin("login_credentials", context.getString(R.string.blubox_login_failed))
                "GET_PERSONCARDS_FAILED", "GENERATE_CREDENTIALS_FAILED" ->
                    showLogin("login_credentials", context.getString(R.string.operation_failed_try_again))
            }
        }
        bluboxViewModel.mutableDeviceDiscoveryData.observe(lifecycleOwner) { list ->
            if (list.isNotEmpty()) {
                hideLoading()
                // The door fragment is created and added only once per holder; it follows the
                // discovery data itself from then on.
                if (bluboxDoorFragment == null) {
                    bluboxDoorFragment = BluboxDoorListFragment.newInstance()
                    fragmentManager.beginTransaction().apply {
                        bluboxDoorFragment?.let {
                            add(R.id.flBluboxDoor, it, "BluboxDoorFragment")
                            commitAllowingStateLoss()
                        }
                    }
                    bluboxDoorFragment?.setDoorList(list)
                }
                // Every non-empty list, not only the first, shows the frame again and resets the
                // toggle to Hide door, so a list the user hid reappears on the next discovery
                // update.
                binding.flBluboxDoor.visible()
                binding.tvShowHideDoor.visible()
                binding.tvShowHideDoor.text = context.resources.getString(R.string.hide_door)
                binding.tvShowHideDoor.tag = "hideDoor"
            } else {
                // The fragment stays added and is only hidden; the "noDoorExist" tag makes the
                // button do nothing.
                hideLoading()
                binding.flBluboxDoor.gone()
                binding.tvShowHideDoor.visible()
                binding.tvShowHideDoor.text = context.resources.getString(R.string.no_door_exist)
                binding.tvShowHideDoor.tag = "noDoorExist"
            }
        }
        // With a credential already on the phone, login, person cards and credential generation
        // are skipped, and the bar stays until the first reader list arrives.
        if (BluboxHelper.getInstance(context.applicationContext).isMobileCredentialGenerated()) {
            showLoading()
            // The context must be a BaseActivity, or this cast throws; the same holds in
            // setUpCredential.
            bluboxViewModel.startScanService(context as BaseActivity)
        } else {
            setUpCredential()
        }
    }

    private fun setUpCredential() {
        showLoading()
        binding.tvShowHideDoor.gone()
        // The stored login flag lets the view model skip the login step; the toggle stays hidden
        // until a list or a failure state shows it again.
        bluboxViewModel.setUpCredential(context as BaseActivity, dataManager.isBluboxUserLoggedIn())
    }

    /** A step failed: its message, and the card's action logs in and runs the steps again. */
    fun showLogin(tag: String, message: String?) {
        hideLoading()
        binding.flBluboxDoor.gone()
        binding.tvShowHideDoor.visible()
        binding.tvShowHideDoor.text = context.getString(R.string.common_login)
        binding.tvShowHideDoor.tag = tag
        SnackbarUtil.displaySnackbar(binding.tvShowHideDoor, message)
    }

    fun displayBluBoxCardInformation() {
        binding.tvUserName.text = dataManager.getUserName()
        binding.tvPropertyName.text = dataManager.getPropertyName()
    }

    fun showLoading() {
        binding.pbLoading.visible()
    }

    fun hideLoading() {
        binding.pbLoading.gone()
    }
}
