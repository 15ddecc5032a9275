/*
 * Routes LiveData emissions to one of several screens or helpers, chosen by classId: 0
 * LoginFragment, 1 SellerCommentFragment, 2 EditProfileFragment, 3 UserProfileFragment, 4
 * SaltoHelper, 5 ValetFragment, and any other value GuestDetailsScheduleActivity. The observer
 * keeps no state of its own. onChanged casts target and the emitted value to the types its branch
 * expects, then reads and writes the receiver's fields, views and methods directly. The creator
 * must pair each classId with a matching target and value type, because a mismatch makes a cast
 * throw when a value is delivered.
 */
package com.garlero.riseliving.ui.common.login.view

import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import com.garlero.riseliving.AppRaterClickListener
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.user.UnitResidentResponse
import com.garlero.riseliving.models.common.user.VisitorFloorInfo
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.comments.view.SellerCommentFragment
import com.garlero.riseliving.ui.common.editProfile.EditProfileFragment
import com.garlero.riseliving.ui.common.editProfile.EditProfileSnackbarListener
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.intro.IntroSliderActivity
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.common.userProfile.view.LanguagePickerClickListener
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.valet.view.ValetFragment
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.staff.activitiesList.SearchCriteriaItemClickListener
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import com.stripe.android.view.`ExpiryDateEditText$$ExternalSyntheticLambda0`
import org.jetbrains.anko.startActivity

class LoginFragmentObserver(
    /**
     * [UserProfileFragment]
     * [EditProfileFragment]
     * [ValetFragment]
     * [GuestDetailsScheduleActivity]
     * [SellerCommentFragment]
     * [SaltoHelper]
     * [LoginFragment]
     */
    private val classId: Int,
    private val target: Any
) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        when (classId) {
            0 -> {
                // Only Result.Success is acted on here; Failure, Loading and null fall through the
                // when with no effect.
                val receiver = target as LoginFragment
                val result = it as Result?
                when (result) {
                    is Result.Success -> {
                        // Any exception during navigation is printed and swallowed, which also
                        // skips the flag copy and the activity finish below.
                        try {
                            receiver.loginProgressDialog?.dismiss()

                            val userType = receiver.dataManager.userType
                            // userType is converted to Int. Type 4 goes to the intro slider unless
                            // a deep link with intentData redirects through
                            // WelcomeActivity.openHelloActivity.
                            if (userType != null && userType.toInt() == 4) {
                                if (receiver.arguments != null && receiver.arguments?.getBoolean(
                                        "DEEP_LINK_REDIRECTED",
                                        false
                                    ) == true) {
                                    // When the host activity is not a WelcomeActivity, the safe
                                    // cast yields null and no screen opens.
                                    val deepLinkData = receiver.arguments?.getString("intentData")
                                    if (deepLinkData != null) {
                                        (receiver.activity as? WelcomeActivity)?.openHelloActivity()
                                    } else receiver.context?.startActivity<IntroSliderActivity>()
                                } else receiver.context?.startActivity<IntroSliderActivity>()
                            } else {
                                // Other user types need both DEEP_LINK_REDIRECTED and
                                // IS_STAFF_DEEPLINK_ENABLE before the deep link is followed;
                                // otherwise HelloActivity starts.
                                if (receiver.arguments != null && receiver.arguments?.getBoolean(
                                        "DEEP_LINK_REDIRECTED",
                                        false
                                    ) == true && receiver.arguments?.getBoolean(
                                        "IS_STAFF_DEEPLINK_ENABLE",
                                        false
                                    ) == true
                                ) {
                                    val deepLinkData = receiver.arguments?.getString("intentData")
                                    if (deepLinkData != null) {
                                        (receiver.activity as? WelcomeActivity)?.openHelloActivity()
                                    } else receiver.context?.startActivity<HelloActivity>()
                                } else receiver.context?.startActivity<HelloActivity>()
                            }

                            // The Auth0 flag is copied into dataManager before finishing, so the
                            // value is kept there after the login activity closes.
                            receiver.dataManager.loggedInViaAuth0=receiver.loggedInViaAuth0
                            receiver.activity?.finish()


                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            1 -> {
                val receiver = target as SellerCommentFragment
                val data = it as String?
                receiver.addNewCommentInThread(data)
            }
            2 -> {
                val receiver = target as EditProfileFragment
                // hideProgress runs first in both terminal states, so the progress shown during
                // Loading is always taken down.
                val result = it as Result?
                when (result) {
                    is Result.Failure -> {
                        receiver.hideProgress()
                        // Falls back to the generic error string when the exception has no
                        // message; if the context is also gone, null is passed.
                        val errorMessaage = result.exception.message ?: receiver.context?.resources?.getString(R.string.common_something_went_wrong)
                        receiver.showDialogAlert(errorMessaage, "")
                    }
                    is Result.Success -> {
                        receiver.hideProgress()
                        receiver.sharedViewModel.homeCheckApi()

                        // The snackbar appears only while both view and context exist, and
                        // result.data must be an UpdateUserProfileResponse or the cast throws.
                        receiver.view?.let { view ->
                            receiver.context?.let { context ->
                                SnackbarUtil.displaySnackbarShortWithListener(context, view, (result.data as UpdateUserProfileResponse).message.toString(), EditProfileSnackbarListener(receiver))
                            }
                        }

                    }
                    Result.Loading -> {
                        receiver.showProgress(receiver.context?.resources?.getString(R.string.user_updating_profile_message))
                    }
                }
            }
            3 -> {
                val receiver = target as UserProfileFragment
                // A null value fails this cast. False leaves the screen as it is; true re-applies
                // visibility first and then rebuilds the UI.
                val callProfileApi = it as Boolean
                if (callProfileApi) {
                    receiver.apply {
                        setViewsVisibility()
                        initUI()
                    }
                }
            }
            4 -> {
                val receiver = target as SaltoHelper
                val data = it as SaltoMkeyDataResponse?
                if (data?.saltoMkeyData != null && data.saltoMkeyData!!.isNotEmpty()) {
                    receiver.dataManager?.saltoLoginRequired = false
                    receiver.dataManager?.saltoUserLoggedIn = true
                    receiver.resetSaltoMkeyData(data.saltoMkeyData)
                    receiver.addSaltoLockListener(receiver.saltoLockListener)
                } else if (data?.action == "salto_login") {
                    receiver.dataManager?.resetSalto()
                    receiver.saltoMkeyData = null
                    receiver.saltoLockListener?.onUserLoggedOut()
                }
                // Runs for every outcome, so saltoMkeyDataObserver stops receiving from
                // mutableMkeyResponseData after this delivery.
                receiver.mutableMkeyResponseData.removeObserver(receiver.saltoMkeyDataObserver)
            }
            5 -> {
                val receiver = target as ValetFragment
                // The emitted value is not read; each emission starts the loading state and
                // refetches the valet request list.
                val data = it as Boolean?
                receiver.apply {
                    onContentLoadStart()
                    getValetRequestList_2()
                }
            }
            else -> {
                val receiver = target as GuestDetailsScheduleActivity
                val response = it as UnitResidentResponse
                // A non-empty errorMessage skips all host and floor setup.
                if (response.errorMessage.isNullOrEmpty()){
                    // Only the first unit is used; with no unit data, onChanged returns without
                    // touching the screen.
                    val firstUnitData = response.unitData?.firstOrNull() ?: return
                    receiver.unitData = firstUnitData
                    // The host picker is shown to tenant admins, or when the visitor_manager
                    // feature exists in the local database.
                    if (receiver.dataManager.isTenantAdmin || receiver.dbHelper.getFeatureBySlugFromDB(
                            "visitor_manager")!=null)
                        {
                            receiver.unitData?.let { unitData1 ->
                                unitData1.residentList?.let {
                                    // hostResidentList and hostNameList are cleared before
                                    // refilling.
                                    receiver.hostResidentList.clear()
                                    receiver.hostNameList.clear()
                                    // hostNameList holds the display name at the same index as
                                    // each resident in hostResidentList; for example, residents
                                    // [r1, r2] give names [r1.userDisplayName,
                                    // r2.userDisplayName].
                                    receiver.hostResidentList.addAll(it)
                                    // generate list for suggestion List
                                    it.mapTo(receiver.hostNameList) {
                                        it.userDisplayName
                                    }
                                }
                            }

                            // The mandatory marker shows only for tenant admins, though the
                            // section itself also shows for visitor_manager properties.
                            receiver.binding.ivHostMandatory.setVisible(receiver.dataManager.isTenantAdmin)
                            // Each emission builds a new adapter over hostNameList itself, so the
                            // suggestions match the list just refilled.
                            val hostAdapter = ArrayAdapter(receiver,R.layout.simple_list_item_1_black, receiver.hostNameList)
                            receiver.binding.actHost.setAdapter(hostAdapter)
                            receiver.binding.clHost.visible()

                            // Focus, click, icon click and item selection on the host field are
                            // wired to the activity through these listener classes, each given the
                            // activity and its own index argument.
                            receiver.binding.actHost.onFocusChangeListener =
                                `ExpiryDateEditText$$ExternalSyntheticLambda0`(
                                    receiver,
                                    1
                                )
                            receiver.binding.actHost.setOnClickListener(
                                AppRaterClickListener(
                                    receiver,
                                    3
                                )
                            )
                            receiver.binding.ivHost.setOnClickListener(
                                LanguagePickerClickListener(
                                    receiver, 3
                                )
                            )
                            receiver.binding.actHost.onItemClickListener =
                                SearchCriteriaItemClickListener(
                                    receiver,
                                    2
                                )
                            /*if editing visitor pass automatically choose host from hostResidentList*/
                            receiver.hostResidentId?.let { hostResidentId ->
                                if (receiver.intent.getBooleanExtra("is_edit_guest", false)){
                                    // In edit mode, the previously chosen host is matched by id.
                                    // indexOfFirst returns -1 when that resident is no longer
                                    // listed, and the selection is then left unchanged.
                                    val index = receiver.hostResidentList.indexOfFirst {
                                        it.id == hostResidentId
                                    }
                                    if (index != -1) {
                                        receiver.hostResidentItem = receiver.hostResidentList[index]
                                        receiver.binding.actHost.setText(receiver.hostResidentItem?.userDisplayName.toString())
                                    }
                                }
                            }
                        }
                    // Floor setup runs whether or not the host section was shown, but only when
                    // the property allows visitor floor selection.
                    if (receiver.dbHelper.validateSettingPropertyData?.allowVisitorFloorSelection == true) {
                        // Becomes true only when the unit has a default floor, which then allows
                        // the automatic selection below.
                        var isFloorSelectionEnable = false
                        receiver.unitData?.let { unitData ->
                            unitData.visitorFloorList?.let { visitorFloorList ->
                                receiver.visitorFloorList.clear()
                                // A null visitorFloorList leaves the existing list contents in
                                // place instead of clearing them.
                                receiver.visitorFloorList.addAll(visitorFloorList)
                            }
                        }
                        receiver.unitData?.visitorDefaultFloor?.let { defaultFloor ->
                            // Remove if list contain visitorDefaultFloor and add this on first position
                            receiver.visitorFloorList.removeAll { floor: VisitorFloorInfo -> floor.id == defaultFloor.id }
                            // Example: floors [F1, F2, F3] with default F2 become [F2, F1, F3],
                            // and removeAll keeps the default from appearing twice.
                            receiver.visitorFloorList.add(0, defaultFloor)
                            isFloorSelectionEnable = true
                        }

                        // Called after the default floor is placed and before index 1 is read
                        // below.
                        receiver.addSelectFloorItem()

                        // Auto-selection applies only to new passes with no floor chosen yet, when
                        // the list has exactly two entries or a default floor exists. It reads
                        // index 1, so the list must hold at least two entries at that point.
                        if (!receiver.intent.getBooleanExtra("is_edit_guest",false) && (receiver.selectedVisitorFloor == null) && ((receiver.visitorFloorList.size == 2) || isFloorSelectionEnable)) {
                            receiver.selectedVisitorFloor= receiver.visitorFloorList[1]
                            receiver.binding.tvFloor.text = receiver.selectedVisitorFloor?.floorName
                        }

                        // When passes may be created with no mapped floor, the floor row shows
                        // only if more than one entry is present; otherwise it shows whenever
                        // floor selection is allowed.
                        if (receiver.dbHelper.validateSettingPropertyData?.isVisitorPassCreationNoFloorMapped == true) {
                            receiver.binding.clFloor.setVisible(receiver.visitorFloorList.size > 1 && receiver.dbHelper.validateSettingPropertyData?.allowVisitorFloorSelection == true)
                        } else {
                            receiver.binding.clFloor.setVisible(receiver.dbHelper.validateSettingPropertyData?.allowVisitorFloorSelection == true)
                        }
                        // Called last, after the floor list and selection are settled.
                        receiver.setSuiteInformation()
                    }

                }
            }
        }
    }
}
