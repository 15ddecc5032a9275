/*
 * Shows a digital-key dialog whose key and key-icon taps open a door-open dialog, but only once
 * location permission is granted and Bluetooth and GPS are not reported off. Taps go through
 * openSaltoUnlockScreen. It posts false to the activity-scoped view model, checks those
 * conditions, and then either shows SaltoDigitalKeyDoorOpenDialog on the parent fragment manager
 * or a snackbar. The dialog dismisses itself on back tap or when the view model's state becomes
 * STOP_SCAN. When newInstance is given true, it starts the unlock flow right after the view is
 * created.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.distinctUntilChanged
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogSaltoDigitalKeyBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.views.SnackbarUtil

class SaltoDigitalKeyDialog : BaseDialogFragment() {

    /**
     * Activity-scoped, so values posted here outlive this dialog and are shared with other
     * fragments of the same activity.
     */
    private val saltoSvnViewModel by activityViewModels<SaltoSvnViewModel>()
    private var fragmentBinding: DialogSaltoDigitalKeyBinding? = null

    /**
     * Resolved on first use; stays null if there is no context then, and a null service does not
     * block the check in openSaltoUnlockScreen.
     */
    private val locationService by lazy {
        context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    }

    private val bluetoothAdapter by lazy {
        (context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
    }

    companion object {
        fun newInstance(openDigitalKeyScreen: Boolean = false) = SaltoDigitalKeyDialog().apply {
            arguments = Bundle().apply {
                putBoolean(OPEN_DIGITAL_KEY_ACTIVE_SCREEN, openDigitalKeyScreen)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mutate gives this view its own drawable state, so the color set below does not change
        // other views sharing the same background resource.
        val bgShape: GradientDrawable? =
            fragmentBinding?.ivDigitalKey?.background as? GradientDrawable?
        bgShape?.mutate()
        context?.let { context ->
            bgShape?.setColor(
                ContextCompat.getColor(context, R.color.dark_sky_blue)
            )
        }


        fragmentBinding?.ivBack?.bringToFront()
        fragmentBinding?.ivBack?.requestFocus()
        fragmentBinding?.ivBack?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        fragmentBinding?.ivDigitalKey?.setOnClickListener {
            openSaltoUnlockScreen()
        }
        fragmentBinding?.ivDigitalKeyIcon?.setOnClickListener {
            openSaltoUnlockScreen()
        }
        fragmentBinding?.ivHelpIcon?.setOnClickListener {
            SnackbarUtil.displaySnackbar(
                fragmentBinding?.ivDigitalKey,
                context?.resources?.getString(R.string.salto_key_need_help)
            )
        }

        // distinctUntilChanged drops repeated equal values, so only a change to STOP_SCAN triggers
        // the dismissal.
        saltoSvnViewModel.observeOnSaltoState().distinctUntilChanged().observe(viewLifecycleOwner, {
            if (it == "STOP_SCAN") {
                dismissAllowingStateLoss()
            }
        })

        if (arguments?.getBoolean(OPEN_DIGITAL_KEY_ACTIVE_SCREEN) == true) {
            // Posted so the check runs after the view is attached, since
            // isKeyDoorOpenDialogShowing requires this dialog to be visible.
            view.post { openSaltoUnlockScreen() }
        }

    }

    private fun openSaltoUnlockScreen() {
        saltoSvnViewModel.mutableIsOpenDoorDialogClosedLiveData.postValue(false)
        val context = context
        // A null adapter or location service gives null, and null != false is true, so only
        // missing permission or an explicit off state leads to the error snackbar.
        if (context?.let {
                ContextCompat.checkSelfPermission(it, BaseUtil.getLocationPermission())
            } == PackageManager.PERMISSION_GRANTED &&
            bluetoothAdapter?.isEnabled != false &&
            locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) != false
        ) {
            val saltoDialog = SaltoDigitalKeyDoorOpenDialog.newInstance()
            if (isKeyDoorOpenDialogShowing(saltoDialog)) {
                // Posted to the main looper so the show happens after the current click or layout
                // pass finishes.
                Handler(Looper.getMainLooper()).post {
                    saltoDialog.show(parentFragmentManager, SaltoDigitalKeyDoorOpenDialog.TAG)
                }
            }
        } else {
            SnackbarUtil.displaySnackbar(
                fragmentBinding?.ivDigitalKey,
                context?.resources?.getString(R.string.salto_permission_error)
            )
        }
    }

    /**
     * Returns true only when this dialog is added and visible, the new dialog is not added,
     * visible or showing, and the activity exists and is not finishing.
     */
    private fun isKeyDoorOpenDialogShowing(saltoDialog: SaltoDigitalKeyDoorOpenDialog): Boolean =
        isAdded && isVisible && !saltoDialog.isVisible && !saltoDialog.isAdded && saltoDialog.dialog?.isShowing != true && activity?.isFinishing == false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentBinding = DialogSaltoDigitalKeyBinding.inflate(inflater, container, false)
        context ?: return fragmentBinding?.root
        return fragmentBinding?.root
    }
}
