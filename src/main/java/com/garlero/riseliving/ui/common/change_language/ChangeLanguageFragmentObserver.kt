/*
 * Handles the change-language result stream for ChangeLanguageFragment. Loading shows a progress
 * dialog and failure shows an alert. On success it saves the locale returned by the server,
 * switches the app to the locale the user picked, moves the selection mark in the list, and shows
 * the server's message. When that snackbar closes, it starts the resident or the staff host
 * activity.
 */
package com.garlero.riseliving.ui.common.change_language

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.ChangeLanguageResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.views.SnackbarUtil
import java.util.Locale

class ChangeLanguageFragmentObserver(
    private val target: BaseFragment
) : Observer<Result<Any>> {

    override fun onChanged(result: Result<Any>) {
        // The cast throws ClassCastException if target is any other BaseFragment.
        val fragment = target as ChangeLanguageFragment
        when (result) {
            is Result.Success -> {
                fragment.loadingProgressDialog?.dismiss()
                // The dialog is dismissed before these early returns, so a detached view, a
                // missing context or no chosen locale never leaves it showing.
                val view = fragment.view ?: return
                val context: Context = fragment.context ?: return
                val locale: Locale = fragment.sharedViewModel.userSelectedLocale?.locale ?: return
                // The server's locale is the one saved, while the app language is set from the
                // locale chosen in sharedViewModel. The context is wrapped only after the language
                // change.
                val responseLocale = (result.data as ChangeLanguageResponse).data?.locale
                fragment.dataManager.setUserLocale(responseLocale)
                LocaleHelper.changeAppLanguage(locale, fragment.dataManager)
                val wrappedContext = LocaleHelper.wrapContext(context)
                val adapter = fragment.binding.rvChangeLanguage.adapter as ChangeLanguageRVAdapter
                // Clears every selected flag first, so only the chosen locale stays marked before
                // the whole list is redrawn.
                for (item in adapter.languageList)
                    if (item.isSelected == true) {
                        item.isSelected = false
                    }
                fragment.sharedViewModel.userSelectedLocale?.isSelected = true
                adapter.notifyDataSetChanged()
                SnackbarUtil.displaySnackbarShortWithListener(context, view, "${(result.data as ChangeLanguageResponse).msg}", object : SnackbarUtil.OnSnackbarDismissListener {
                    override fun onSnackbarDismissed() {
                        // The snackbar can close after the fragment is detached or the activity is
                        // finishing, and startActivity on a detached fragment throws
                        // IllegalStateException.
                        if (fragment.isAdded && fragment.activity?.isFinishing != true) {
                            // Removes the stored timestamp before the host activity starts.
                            fragment.dataManager.remove("validateApiLastTimeStamp")
                            if (fragment.dataManager.isResident()) {
                                fragment.startActivity(Intent(wrappedContext, ResidentHostActivity::class.java))
                            } else {
                                fragment.startActivity(Intent(wrappedContext, StaffHostActivity::class.java))
                            }
                        }
                    }
                })
            }
            is Result.Failure -> {
                fragment.loadingProgressDialog?.dismiss()
                // Uses the generic error string when the exception has no message. The message is
                // still null if the context is gone.
                val message = result.exception.message
                    ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong)
                fragment.showDialogAlert(message, "")
            }
            // Loading is a single object, so it is matched by equality rather than by type.
            Result.Loading -> {
                fragment.showProgress(fragment.context?.resources?.getString(
                    R.string.user_updating_language))
            }
        }
    }
}
