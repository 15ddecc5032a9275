/*
 * Handles results for three screens through one LiveData observer, with classId choosing both the
 * target and the payload type. Id 0 handles a HidHelper card-code save, id 1 handles an
 * HourlyAmenityBookingFragment month of date availability, and any other id handles
 * ResidentHomeFragment social feeds. Casts are unchecked, so classId must match the target and the
 * LiveData type.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.models.resident.home.property.SocialFeedResponse
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlyAmenityBookingFragment
import com.garlero.riseliving.ui.resident.home.view.ResidentHomeFragment
import timber.log.Timber

class HidHelperObserver1(private val target: Any, private val classId: Int) :
    Observer<Any> {
    override fun onChanged(t: Any) {
        when (classId) {
            0 -> (target as HidHelper).run {
                val saveCardCodeResponse = t as SaveHidCardCodeToAccessControlResponse
                // The rule depends on the property kind: an HID property needs code 200, and an
                // HID subscription property needs a non-empty message. In any other case the saved
                // flag is left unchanged.
                if ((dbHelper?.isHidProperty() == true && saveCardCodeResponse.code == 200)
                    || (dbHelper?.isHidSubscriptionProperty() == true && !saveCardCodeResponse.message.isNullOrEmpty())) {
                    dataManager?.setHidCardSaved(true)
                }
                // Runs after either outcome, detaching hidSaveCardCodeDataObserver from the
                // save-card LiveData.
                mutableHidSaveCardData.removeObserver(hidSaveCardCodeDataObserver)
            }
            1 -> {
                val dateAvailabilityResponse = t as AmenityDateAvailabilityResponse
                with(target as HourlyAmenityBookingFragment) {
                    hideProgress()
                    // Success needs a non-null list and an empty message. Otherwise displayError
                    // receives the message, which can be null when both fields are null.
                    if (dateAvailabilityResponse.dateAvailabilityList != null &&
                        dateAvailabilityResponse.message.isNullOrEmpty()) {
                        calendarController?.setHolidaysAndBookings(
                            dateAvailabilityResponse.loadedMonthYearString,
                            dateAvailabilityResponse.dateAvailabilityList
                        )
                    } else displayError(dateAvailabilityResponse.message)
                }
            }
            else -> (target as ResidentHomeFragment).run {
                val socialFeedsResponse = t as SocialFeedResponse
                // The flag is set even when the response carries an error.
                isSocialPostResponseFetched = true
                if (socialFeedsResponse.errorMessage.isNullOrEmpty()) {
                    // The old items are cleared only on success. Each non-null platform list is
                    // then appended in the order Facebook, Twitter, LinkedIn, Instagram.
                    socialFeedItems.clear()
                    socialFeedsResponse.result?.let { socialFeedsListResult ->
                        socialFeedsListResult.fbList?.let {
                            addSocialFeeds(socialFeedsResults = it)
                        }

                        socialFeedsListResult.twitterList?.let {
                            addSocialFeeds(socialFeedsResults = it)
                        }

                        socialFeedsListResult.linkedinList?.let {
                            addSocialFeeds(socialFeedsResults = it)
                        }

                        socialFeedsListResult.instagramList?.let {
                            addSocialFeeds(socialFeedsResults = it)
                        }

                        // The news branch in HidHelperObserver0 always calls the check on success.
                        // The call here covers the case where news arrived first, so the last
                        // response of the two runs the combined check. A null result skips it.
                        if (isResponseFetched) {
                            checkForSocialFeedAndWeather()
                        }
                    }
                } else {
                    // A failure is only logged, and the current items stay in place.
                    Timber.d(" getSocialFeeds, onFailure: ${socialFeedsResponse.errorMessage}")
                }
            }
        }
    }
}
