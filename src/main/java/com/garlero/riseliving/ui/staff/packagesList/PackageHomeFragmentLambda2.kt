/*
 * One Observer shared by three screens. classId 0 handles a picked/unpicked package response for
 * PackageHomeFragment. Class 1 reloads the ResidentHostActivity header. Any other value handles an
 * add-card Result for AddCardAdyenActivity. The owner, and where used the value, are cast per
 * branch, so a classId that does not match the owner throws ClassCastException on the first
 * onChanged.
 */
package com.garlero.riseliving.ui.staff.packagesList

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.models.resident.payments.AddCardResponse
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.presentation.AddCardAdyenActivity
import com.garlero.riseliving.utils.ViewUtil

/* Shared observer; classId selects which screen's handler runs on the owner. */
class PackageHomeFragmentLambda2(private val owner: Any, private val classId: Int) : Observer<Any> {

    override fun onChanged(value: Any) {
        when (classId) {
            0 -> {
                val fragment = owner as PackageHomeFragment
                val response = value as PackagePickedUnPickedResponse
                fragment.hideProgress()
                // A non-null messageKey means success, and it is used as a string resource id for
                // the alert; a null key only shows errorMessage.
                if (response.messageKey != null) {
                    val messageKey = response.messageKey
                    if (messageKey != null) {
                        fragment.showDialogAlert(fragment.context?.resources?.getString(messageKey.toInt()), "")
                    }
                    fragment.isPackageListRefresh = true
                    try {
                        // Each selected id is removed from the list fragment on the pager's
                        // current page, or page 0 when the binding or pager is null. An exception
                        // mid-loop is printed and swallowed, so the clear below still runs.
                        for (packageId in fragment.selectPackageViewModel.selectedUnpickedPackages) {
                            val adapter = fragment.adapter
                            if (adapter != null) {
                                val packageListFragment = adapter.getFragment(fragment.fragmentPackageBinding?.vpPager?.currentItem ?: 0)
                                packageListFragment?.removeItem(packageId)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The selection is cleared even when removal failed, before the sign-off
                    // button visibility is updated.
                    fragment.selectPackageViewModel.selectedUnpickedPackages.clear()
                    fragment.btnSignOffVisible()
                    // Select-all is hidden only when the current page's list exists and is empty;
                    // a null adapter, page fragment or list leaves it shown.
                    var isListEmpty = false
                    val adapter = fragment.adapter
                    if (adapter != null) {
                        val packageListFragment = adapter.getFragment(fragment.fragmentPackageBinding?.vpPager?.currentItem ?: 0)
                        if (packageListFragment != null) {
                            val pickedUnPickedPackageList = packageListFragment.pickedUnPickedPackageList
                            if (pickedUnPickedPackageList != null && pickedUnPickedPackageList.isEmpty()) {
                                isListEmpty = true
                            }
                        }
                    }
                    if (isListEmpty) {
                        fragment.fragmentPackageBinding?.llSelectAll?.gone()
                    }
                } else {
                    val errorMessage = response.errorMessage
                    if (errorMessage != null) {
                        fragment.showDialogAlert(errorMessage, "")
                    }
                }
            }
            1 -> {
                // The observed value is ignored; each change reloads the header, and nothing
                // happens while binding is null.
                val activity = owner as ResidentHostActivity
                val binding = activity.binding
                if (binding != null) {
                    ViewUtil.loadInfoOnHeader(binding, activity.applicationContext)
                }
            }
            else -> {
                val activity = owner as AddCardAdyenActivity
                val result = value as Result<*>
                // Loading shows progress with the saving-card text. Failure and Success both hide
                // it, then show the exception message, or the response message and code. Any other
                // Result does nothing.
                when (result) {
                    is Result.Failure -> {
                        activity.hideProgress()
                        activity.showSnackBarMessage(result.exception.message)
                    }
                    Result.Loading -> {
                        activity.showProgress(activity.resources.getString(R.string.payments_saving_card_detail))
                    }
                    is Result.Success -> {
                        activity.hideProgress()
                        // Success data is cast to AddCardResponse, so any other payload throws.
                        val data = result.data as AddCardResponse
                        activity.showDialogAlert(data.message, activity.resources.getString(R.string.common_alert), data.code)
                    }
                    else -> {}
                }
            }
        }
    }
}
