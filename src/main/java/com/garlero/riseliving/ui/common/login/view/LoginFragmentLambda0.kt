/*
 * Routes LiveData updates to one of five fragments, choosing the handler by the integer id given
 * at construction and casting both the stored fragment and the emitted value to the types that
 * handler expects. Ids 0 to 3 select the login, door-access, package-detail and assignment-detail
 * handlers, and any other id falls through to the staff package list. Most branches first hide a
 * progress indicator, then either report an error or update fragment flags, views and shared view
 * models. A mismatch between id, fragment type and value type throws ClassCastException at the
 * first cast.
 */
package com.garlero.riseliving.ui.common.login.view

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessAdapter
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessFragment
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.staff.packagesList.PackageListFragment
import com.garlero.riseliving.visible

/**
 * The id must match the concrete type of target, because each branch casts it without checking.
 */
class LoginFragmentLambda0(private val target: BaseFragment, private val classId: Int) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        when (classId) {
            0 -> {
                // Result of the Auth0 check for the entered e-mail
                val fragment = target as LoginFragment
                val result = o as Result<*>?
                fragment.emailCheckProgressDialog?.dismiss()
                when (result) {
                    is Result.Loading -> {
                        // The login button stays disabled while the check runs, and is enabled
                        // again by the Failure path and by a Success that reports Auth0 as
                        // disabled.
                        fragment.binding?.btnLogin?.isEnabled = false
                        fragment.emailCheckProgressDialog?.show()
                    }
                    is Result.Success<*> -> {
                        val auth0Data = (result.data as CheckAuth0Response).auth0Data
                        val auth0Enabled = auth0Data?.isAuth0Enabled
                        // If the flag is null, because auth0Data or its field is missing, the
                        // button state and the dialog reference are left unchanged.
                        if (auth0Enabled != null) {
                            if (auth0Enabled) {
                                // Removing earlier observers before adding a new one keeps
                                // repeated e-mail checks from stacking several handlers on the
                                // same event.
                                fragment.loginViewModel.auth0IntegrationEvent
                                    .removeObservers(fragment.viewLifecycleOwner)
                                fragment.loginViewModel.auth0IntegrationEvent
                                    .observe(fragment.viewLifecycleOwner, LoginFragmentLambda6(fragment, 0))
                                fragment.loginViewModel.startAuth0Integration(
                                    fragment.activity,
                                    fragment.binding?.etEmail?.text.toString()
                                )
                            } else {
                                fragment.binding?.btnLogin?.isEnabled = true
                                fragment.refreshUiForNormalLogin()
                            }
                            fragment.emailCheckProgressDialog = null
                        }
                    }
                    is Result.Failure -> {
                        fragment.binding?.btnLogin?.isEnabled = true
                        val message = result.exception.message
                        // A non-empty exception message is shown as it is; otherwise a generic
                        // Auth0 failure string is shown and the form switches to normal login.
                        if (!message.isNullOrEmpty()) {
                            fragment.displayError(result.exception.message)
                        } else {
                            fragment.displayError(
                                fragment.context?.resources?.getString(R.string.user_text_auth0_login_failed)
                            )
                            fragment.refreshUiForNormalLogin()
                        }
                    }
                    else -> {}
                }
            }
            1 -> {
                val fragment = target as DoorAccessFragment
                val response = o as OpenAuthenticatedDoorResponse
                fragment.hideProgress()
                // Only failures are handled here. The error is shown, and the matching door row,
                // found by doorId in the filtered list, is reset through the adapter.
                if (!response.errorMessage.isNullOrEmpty()) {
                    fragment.displayError(response.errorMessage)
                    val index = fragment.searchDoorBeaconList.indexOfFirst { it.id == response.doorId }
                    if (index >= 0) {
                        // findViewHolderForAdapterPosition returns null for rows that are not laid
                        // out, so rows that are off screen are skipped.
                        val holder = fragment.binding?.rvData?.findViewHolderForAdapterPosition(index)
                            as? DoorAccessAdapter.DoorAccessViewHolder
                        if (holder != null) {
                            fragment.doorAccessAdapter?.clearData(index, holder)
                        }
                    }
                }
            }
            2 -> {
                val fragment = target as PackageDetailFragment
                val response = o as PackagePickedUnPickedResponse
                fragment.fragmentPackageDetailBinding.progressBar.gone()
                // A non-null messageKey marks success; it holds a string resource id as text,
                // which toInt converts before the lookup.
                if (response.messageKey != null) {
                    response.messageKey?.let { messageKey ->
                        fragment.showDialogAlert(fragment.context?.resources?.getString(messageKey.toInt()), "")
                    }
                    // For non-residents, the sign-off button is shown in grey and disabled, and
                    // location changes are locked.
                    if (!fragment.dataManager.isResident()) {
                        fragment.setButtonSignOffState(R.color.darkGreyBackground, R.color.inactiveTabTextColor, false)
                        fragment.enableChangeLocation(false)
                        fragment.fragmentPackageDetailBinding.btnSignOff.visible()
                    }
                    // These flags record that the package was signed off. The selection is then
                    // cleared, the detail is reloaded and the shared comment list is asked to
                    // refresh.
                    fragment.isPackagePickedOrNotPicked = true
                    fragment.isSigned = true
                    fragment.isAddedNewPost = false
                    fragment.packageSelectViewModel.selectedUnpickedDetailPackages.clear()
                    fragment.fragmentPackageDetailBinding.clAdditionalPackage.gone()
                    fragment.getPackageDetail(fragment.isAddedNewPost)
                    fragment.commentSharedViewModel?.mutableReloadCommentList?.postValue(true)
                } else {
                    // Without a messageKey, only errorMessage is shown, and no state is changed.
                    response.errorMessage?.let { fragment.showDialogAlert(it, "") }
                }
            }
            // The !! throws NullPointerException if the emitted count is null.
            3 -> (target as AssignmentsDetailsFragment).setCommentCount((o as Int?)!!)
            else -> {
                val fragment = target as PackageListFragment
                val response = o as AdditionalPackageResponse
                fragment.onContentLoadEnd()
                if (response.errorMessage.isNullOrEmpty()) {
                    fragment.isServerDataLoaded = true
                    val results = response.results
                    // A page with fewer than 10 results, for example 7, is treated as the last
                    // page; a null results list leaves paging unchanged.
                    if (results != null && (results.isEmpty() || results.size < 10)) {
                        fragment.setLastPage(true)
                    }
                    // Only the first page of a list with no search applied is cached in the
                    // database.
                    if (fragment.numberOfPages == 1 && !fragment.isSearchApply) {
                        fragment.dbHelper.saveArrayToDBAsync(response.results)
                    }
                    // A missing listCount counts as 0, which also keeps select-all hidden below.
                    val listCount = response.listCount?.toInt() ?: 0
                    fragment.showList(response.results, listCount)
                    // The sign-off button is shown only when the packageStatus argument is 1, and
                    // it is hidden for any other value or when the argument is absent.
                    if (fragment.arguments?.getInt("packageStatus") == 1) {
                        fragment.packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(true)
                    } else {
                        fragment.packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(false)
                    }
                    // "Select all" is offered only for filtered lists with more than one item
                    if (listCount > 1 && (fragment.unitId.isNotEmpty() ||
                            fragment.packageLocationId.isNotEmpty() ||
                            fragment.startDate.isNotEmpty() ||
                            fragment.endDate.isNotEmpty() ||
                            fragment.carrier.isNotEmpty())
                    ) {
                        fragment.packageViewModel?.mutableShowHideSelectAll?.postValue(true)
                    } else {
                        fragment.packageViewModel?.mutableShowHideSelectAll?.postValue(false)
                    }
                } else {
                    // The error path shows the response's message field, if there is one, and ends
                    // loading.
                    response.message?.let { fragment.displayError(it) }
                    fragment.onContentLoadEnd()
                }
            }
        }
    }
}
