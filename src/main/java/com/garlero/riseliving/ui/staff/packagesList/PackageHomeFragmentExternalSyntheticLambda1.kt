/*
 * Receives LiveData values for five unrelated screens, choosing the handler by classId: a package
 * picked/unpicked response, a carousel image list, assignment categories read from Realm, the
 * visibility of the header add button, and billing address validation states for card entry. owner
 * and value are cast per branch, so each classId must be registered with the matching owner and
 * data type. Each branch only updates views or lists held by its owner.
 */
package com.garlero.riseliving.ui.staff.packagesList

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.assignments.CustomField
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.carousel.view.FullCarouselImageViewPagerFragment
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.AddAssignmentFragment
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.model.AddCardUIData
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.presentation.AddCardAdyenActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible
import io.realm.RealmResults

class PackageHomeFragmentExternalSyntheticLambda1(val owner: Any?, val classId: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val fragment = owner as PackageHomeFragment
                val response = value as PackagePickedUnPickedResponse
                fragment.hideProgress()
                // A non-null messageKey is treated as success; the key text is parsed with toInt
                // and used as a string resource id for the alert.
                if (response.messageKey != null) {
                    fragment.hideProgress()
                    val messageKey = response.messageKey
                    if (messageKey != null) {
                        fragment.showDialogAlert(fragment.context?.resources?.getString(messageKey.toInt()), "")
                    }
                    // The flag records that the list changed so it can be refreshed.
                    fragment.isPackageListRefresh = true
                    // Each selected package id is removed from the page currently shown. An
                    // exception is printed and swallowed so that clearing the selection and
                    // updating the button below still run.
                    try {
                        for (packageId in fragment.selectPackageViewModel.selectedPickedPackages) {
                            fragment.adapter
                                ?.getFragment(fragment.fragmentPackageBinding?.vpPager?.currentItem ?: 0)
                                ?.removeItem(packageId)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The selection is cleared only after removal, because the loop reads from it.
                    fragment.selectPackageViewModel.selectedPickedPackages.clear()
                    fragment.btnMarkedVisible()
                    // If the adapter, binding or page is null, the comparison with true is false,
                    // so the select-all row stays visible.
                    val isListEmpty = fragment.adapter
                        ?.getFragment(fragment.fragmentPackageBinding?.vpPager?.currentItem ?: 0)
                        ?.pickedUnPickedPackageList
                        ?.isEmpty() == true
                    if (isListEmpty) {
                        fragment.fragmentPackageBinding?.llSelectAll?.gone()
                    }
                } else {
                    // Without a messageKey, the error text is shown only when present; if both are
                    // null, no alert appears.
                    val errorMessage = response.errorMessage
                    if (errorMessage != null) {
                        fragment.showDialogAlert(errorMessage, "")
                    }
                }
            }
            1 -> {
                val fragment = owner as FullCarouselImageViewPagerFragment
                @Suppress("UNCHECKED_CAST")
                val images = value as ArrayList<Nothing>
                // The list is replaced when either content or size differs. For example, current
                // [a, b] and new [a, b, a]: containsAll is true but the sizes are 2 and 3, so the
                // list is replaced and the adapter is set again to redraw.
                if (!fragment.carouselImagesList.containsAll(images) || fragment.carouselImagesList.size != images.size) {
                    fragment.carouselImagesList.clear()
                    fragment.carouselImagesList.addAll(images)
                    fragment.binding?.vpImages?.adapter = fragment.imageCarouselAdapter
                }
                // The selected index is applied on every emission, even when the list was kept.
                fragment.binding?.vpImages?.currentItem = fragment.selectedImageIndex
                fragment.binding?.pagerIndicator?.visible()
                val binding = fragment.binding
                if (binding != null) {
                    val vpImages = binding.vpImages
                    if (vpImages != null) {
                        // The indicator is bound to the pager only when both the binding and the
                        // pager exist.
                        binding.pagerIndicator?.setIndicatorViewPager(vpImages)
                    }
                }
            }
            2 -> {
                val fragment = owner as AddAssignmentFragment
                @Suppress("UNCHECKED_CAST")
                val results = value as RealmResults<CategoryAssignments>?
                if (results != null) {
                    // copyFromRealm gives copies detached from Realm. If the result is not an
                    // ArrayList, the safe cast yields null and no fields are added.
                    val categories = fragment.mRealm.copyFromRealm(results) as? ArrayList<CategoryAssignments>
                    if (categories != null) {
                        for (category in categories) {
                            // Every category whose id matches contributes its fields, and they are
                            // appended to the fragment's list in order.
                            if (category.id == fragment.categoryId) {
                                val customFields = category.customFields
                                if (customFields != null) {
                                    for (field in customFields) {
                                        // Copy only the field definition, with an empty value
                                        val customField = CustomField()
                                        customField.value = ""
                                        customField.name = field.name
                                        customField.isRequired = field.isRequired
                                        fragment.customFields.add(customField)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            3 -> {
                val activity = owner as ResidentHostActivity
                val isVisible = value as Boolean?
                activity.binding?.layoutAppHeader?.ivAdd?.setVisible(isVisible!!)
            }
            else -> {
                // Any classId other than 0 to 3 lands here.
                val activity = owner as AddCardAdyenActivity
                val data = value as AddCardUIData?
                when (data) {
                    is AddCardUIData.Country -> {
                        // Each address part maps to its own input layout and message; shouldShow
                        // is passed along with them, so the same call can show or clear the error.
                        // A null value or any other subtype falls through to the empty branch.
                        AddCardAdyenActivity.handleTilErrorMessage(
                            activity.binding.includeBillingAddress.tilCountry,
                            data.shouldShow,
                            activity.resources.getString(R.string.common_enter_country)
                        )
                    }
                    is AddCardUIData.Street -> {
                        AddCardAdyenActivity.handleTilErrorMessage(
                            activity.binding.includeBillingAddress.tilStreet,
                            data.shouldShow,
                            activity.resources.getString(R.string.common_street_mandatory)
                        )
                    }
                    is AddCardUIData.Apartment -> {
                        // If resources is null the format falls back to an empty string, and
                        // String.format then yields an empty message.
                        val format = activity.resources?.getString(R.string.common_enter_apartment_unit) ?: ""
                        // The apartment message is a format string whose placeholder is filled
                        // with the unit label from BaseUtil.getUnitString.
                        AddCardAdyenActivity.handleTilErrorMessage(
                            activity.binding.includeBillingAddress.tilApartment,
                            data.shouldShow,
                            String.format(format, BaseUtil.getUnitString(activity))
                        )
                    }
                    is AddCardUIData.City -> {
                        AddCardAdyenActivity.handleTilErrorMessage(
                            activity.binding.includeBillingAddress.tilCity,
                            data.shouldShow,
                            activity.resources.getString(R.string.common_city_mandatory)
                        )
                    }
                    is AddCardUIData.State -> {
                        AddCardAdyenActivity.handleTilErrorMessage(
                            activity.binding.includeBillingAddress.tilState,
                            data.shouldShow,
                            activity.resources.getString(R.string.common_state_code_mandatory)
                        )
                    }
                    is AddCardUIData.Zip -> {
                        AddCardAdyenActivity.handleTilErrorMessage(
                            activity.binding.includeBillingAddress.tilPostalCode,
                            data.shouldShow,
                            activity.resources.getString(R.string.common_zip_code_mandatory)
                        )
                    }
                    else -> {}
                }
            }
        }
    }
}
