package com.garlero.riseliving.ui.common.bottomSheet

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BottomSheetAppUpgradeBinding
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import timber.log.Timber

/**
 * The server's app-upgrade notice (home check or sign-in answer "app_update_available" /
 * "app_update_require"). "Update" opens the store page; a soft upgrade can be put off with
 * "Later". A forced upgrade cannot be dismissed. The choice is posted on the EventBus
 * (EVENT_APP_UPDATE_UPGRADE_CLICKED / EVENT_APP_UPDATE_NEXT_TIME_CLICKED) for the launch screen.
 */
class AppUpgradeBottomSheet : BottomSheetDialogFragment() {

    private var binding: BottomSheetAppUpgradeBinding? = null

    private val isForceUpgrade: Boolean
        get() = arguments?.getBoolean(ARG_FORCE_UPGRADE) ?: true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = !isForceUpgrade
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BottomSheetAppUpgradeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = arguments?.getString(ARG_MESSAGE)
        binding?.tvUpgradeMessage?.text = if (message.isNullOrEmpty()) getString(R.string.app_upgrade_default_message) else message
        binding?.btnLater?.visibility = if (isForceUpgrade) View.GONE else View.VISIBLE
        binding?.btnUpgrade?.setOnClickListener {
            EventBus.passEvent(Event(EVENT_UPGRADE_CLICKED))
            openStore(arguments?.getString(ARG_PLAY_STORE_URL))
            // A soft upgrade closes; a forced one stays until the new version is installed.
            if (!isForceUpgrade) dismiss()
        }
        binding?.btnLater?.setOnClickListener {
            EventBus.passEvent(Event(EVENT_NEXT_TIME_CLICKED))
            dismiss()
        }
    }

    /** Shows the sheet unless one with this tag is already shown or the state is saved. */
    fun showDialog(fragmentManager: FragmentManager, tag: String) {
        if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(tag) != null) return
        show(fragmentManager, tag)
        if (isForceUpgrade) forceDialogShowing = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (isForceUpgrade) forceDialogShowing = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun openStore(playStoreUrl: String?) {
        if (playStoreUrl.isNullOrEmpty()) return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)))
        } catch (e: ActivityNotFoundException) {
            Timber.e("AppUpgradeBottomSheet - no app opens $playStoreUrl")
        }
    }

    companion object {
        const val EVENT_UPGRADE_CLICKED = "EVENT_APP_UPDATE_UPGRADE_CLICKED"
        const val EVENT_NEXT_TIME_CLICKED = "EVENT_APP_UPDATE_NEXT_TIME_CLICKED"

        private const val ARG_FORCE_UPGRADE = "is_force_upgrade"
        private const val ARG_MESSAGE = "message"
        private const val ARG_PLAY_STORE_URL = "play_store_url"

        /** True while a forced-upgrade sheet is on screen. */
        @Volatile
        private var forceDialogShowing = false

        fun newInstance(isForceUpgrade: Boolean, message: String?, playStoreUrl: String): AppUpgradeBottomSheet {
            val sheet = AppUpgradeBottomSheet()
            sheet.arguments = Bundle().apply {
                putBoolean(ARG_FORCE_UPGRADE, isForceUpgrade)
                putString(ARG_MESSAGE, message)
                putString(ARG_PLAY_STORE_URL, playStoreUrl)
            }
            return sheet
        }

        fun isForceDialogShowing(): Boolean = forceDialogShowing
    }
}
