/*
 * A single observer that picks one of three handlers by a kind code: weather for the resident home
 * fragment, slot availability for the hourly amenity booking fragment, or chat creation for the
 * participant screen. Target and value are cast to the types that kind expects, so a mismatched
 * pairing throws a ClassCastException. Any kind other than 0 or 1, such as 2, takes the chat
 * branch.
 */
package com.garlero.riseliving.ui.resident.home.view

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.resident.home.weather.WeatherAPIResponse
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlyAmenityBookingFragment
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible

class ResidentHomeObserver(
    private val target: Any,
    private val kind: Int
) : Observer<Any?> {

    companion object {
        private const val KIND_FETCH_WEATHER = 0
        private const val KIND_LIST_SLOTS_AVAILABILITY = 1
    }

    override fun onChanged(value: Any?) {
        when (kind) {
            KIND_FETCH_WEATHER -> {
                val fragment = target as ResidentHomeFragment
                val weatherResponse = value as WeatherAPIResponse

                // Any non-empty error message drops the response without touching the feed item.
                if (weatherResponse.errorMessage.isNullOrEmpty()) {
                    // A 400 code clears the weather result, so the feed item holds no weather.
                    if (weatherResponse.code == 400) {
                        fragment.weatherFeedItem.weatherResult = null
                        // The fragment's check runs only once isResponseFetched is set; before
                        // that, only the stored result changes.
                        if (fragment.isResponseFetched)
                            fragment.checkForSocialFeedAndWeather()
                    } else {
                        // Any other code with a null result leaves the previous weather in place.
                        weatherResponse.result?.let { result ->
                            fragment.weatherFeedItem.weatherResult = result
                            if (fragment.isResponseFetched)
                                fragment.checkForSocialFeedAndWeather()
                        }
                    }
                }
            }
            KIND_LIST_SLOTS_AVAILABILITY -> {
                val fragment = target as HourlyAmenityBookingFragment
                val response = value as ListSlotAvailabilityResponse

                // The loader is hidden for both outcomes.
                fragment.fragmentNewBookingBinding?.pbLoader?.gone()
                // Success needs a slot list and no message; an empty list still counts and clears
                // the shown slots.
                if (response.slotsList != null && response.message.isNullOrEmpty()) {
                    fragment.fragmentNewBookingBinding?.rvSlot?.visible()
                    // The list is cleared and refilled in place rather than replaced, and then the
                    // adapter is told that the whole data set changed.
                    fragment.hourlySlotsList.clear()
                    response.slotsList?.let {
                        fragment.hourlySlotsList.addAll(it)
                    }
                    fragment.hourlySlotAdapter?.notifyDataSetChanged()
                } else {
                    fragment.displayError(response.message)
                }
            }
            else -> {
                val activity = target as ParticipantActivity
                val chatResponse = value as AddChatResponse?
                activity.hideProgress()
                // A null response or a missing chat id counts as failure and shows the response's
                // error message, if there is one.
                if (!chatResponse?.chatData?.chatId.isNullOrEmpty()) {
                    val participantsCreatedSuccess =
                        activity.getResources().getString(R.string.messages_chat_created)
                    val chatIdString = chatResponse?.chatData?.chatId
                    try {
                        SnackbarUtil.displaySnackbar(
                            activity.findViewById(android.R.id.content),
                            participantsCreatedSuccess
                        )
                        // The runnable is posted to the main thread and runs 2000 ms after the
                        // snackbar is shown.
                        Handler(Looper.getMainLooper()).postDelayed(
                            ChatCreatedRunnable(
                                1,
                                activity,
                                chatIdString
                            ), 2000
                        )
                    } catch (e: Exception) {
                        // A failure while showing the snackbar or posting is only printed; the
                        // event below is still sent.
                        e.printStackTrace()
                    }
                    EventBus.passEvent(Event().updateSingleChatEvent(chatResponse?.chatData?.chatId, 1))
                } else {
                    activity.displayErrorSnackBar(chatResponse?.errorMessage)
                }
            }
        }
    }
}
