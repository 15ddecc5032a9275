/*
 * Shows the discovered Blubox doors, unlocks a door when the user slides it, and records each
 * unlock outcome as an access log. Door data comes from a view model shared with the host
 * activity. getListData observes the discovery data, and setDoorList copies it into
 * bluBoxDoorsList, the same list the adapter holds, then resets the adapter. A slide calls
 * unlockBluboxDoor on the view model. Its answer comes back through the unlockDeviceEvent observer
 * set in onViewCreated, which shows a message, shows an error or switches BluboxHelper to
 * LOGIN_FAILED, and then calls saveAccessLog.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentOpenpathdoorListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.adapter.BluboxDoorListAdapter
import com.garlero.riseliving.ui.resident.automation.blubox.exception.BluboxApiException
import com.garlero.riseliving.ui.resident.automation.blubox.interfaces.BluBoxDoorSlideListener
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import timber.log.Timber

const val TAG = "BluboxDoorFragment"
class BluboxDoorListFragment : BaseFragmentWithScrollRecyclerView(), BluBoxDoorSlideListener {

    /**
     * Set in onCreateView; every access uses ?. so calls made while no view exists do nothing.
     */
    var binding: FragmentOpenpathdoorListBinding? = null
    /**
     * The same instance is given to the adapter in initAdapter, so setDoorList refills it in place
     * rather than replacing it.
     */
    var bluBoxDoorsList: ArrayList<BluBoxDeviceInformation> = arrayListOf()
    /**
     * Scoped to the activity, so the discovery data and unlock events are shared with whatever
     * else in that activity uses this view model.
     */
    private val bluboxViewModel: BluboxViewModel by activityViewModels()

    override fun getDataListSize(): Int {
        return bluBoxDoorsList.size
    }

    /**
     * The page number is ignored; each emission replaces the whole list.
     */
    override fun getListData(page: Int) {
        bluboxViewModel.mutableDeviceDiscoveryData.observe(viewLifecycleOwner) { doorList ->
            setDoorList(doorList)
        }
    }

    override fun initAdapter() {
        // The adapter is only created while the fragment has a context; the fragment itself is the
        // slide listener.
        context?.let {
            recyclerViewAdapter = BluboxDoorListAdapter(
                it, dataManager, bluBoxDoorsList, this
            )
            BluboxHelper.getInstance(it)
        }
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager {
        return WrapContentLinearLayoutManager(context)
    }

    override fun isLoadMoreInProgress(): Boolean {
        return true
    }

    companion object {
        fun newInstance(): BluboxDoorListFragment {
            return BluboxDoorListFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentOpenpathdoorListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            val text = context?.resources?.getString(R.string.select_door_staff)
            text?.let {
                // Fills the heading template with the access_door string, lowercased in the app's
                // locale.
                binding?.tvHeading?.text = String.format(
                    text, context?.resources?.getString(R.string.access_door)?.lowercase(LocaleHelper.getLocale())
                )
            }
        }
        // Zero durations make the list swap in resetRecyclerViewAdapter appear at once, with no
        // remove, add or move animation.
        binding?.rvData?.itemAnimator?.apply {
            removeDuration = 0
            addDuration = 0
            moveDuration = 0
        }
        onContentLoadStart()
        bluboxViewModel.unlockDeviceEvent.observe(viewLifecycleOwner) { event ->
            if (event!=null){
                // The success payload is cast to device information; a null payload still logs a
                // grant, just without reader info.
                if (event is Result.Success<*>) {
                    Timber.d("BluboxDoorListFragment-observeDeviceUnlockResponse-UnlockDoorSuccess: Success")
                    displayMessage(context?.resources?.getString(R.string.blubox_access_granted))
                    saveAccessLog(true, event.data as BluBoxDeviceInformation?)
                } else if (event is Result.Failure) {
                    val context = context
                    if (context != null) {
                        // Any exception that is not a BluboxApiException becomes null here, so the
                        // raw message is shown and the denial is logged without reader info.
                        val error = event.exception as? BluboxApiException
                        Timber.d("BluboxDoorListFragment-observeDeviceUnlockResponse-UnlockDoorError: ${error?.bluBoxError?.type}")
                        if (error != null) {
                            val loginFailedErrorList = BluboxHelper.getInstance(context).loginFailedErrorList
                            // Login-failure error types switch the helper state instead of showing
                            // a message. Every failure is logged as denied.
                            if (error.bluBoxError?.type in loginFailedErrorList) {
                                BluboxHelper.getInstance(context).updateState("LOGIN_FAILED")
                            } else {
                                displayError(event.exception.message)
                            }
                        } else {
                            displayError(event.exception.message)
                        }
                        // Runs whether or not an error message was shown, using the device carried
                        // by the exception when there is one.
                        saveAccessLog(false, error?.deviceInformation)
                    }
                }
            }
        }

    }
    /**
     * Sets the list of doors available for management
     * Refreshes the UI and shows/hides the container based on data availability
     *
     * @param bluBoxDoorsList Updated list of doors to display
     */

    fun setDoorList(bluBoxDoorsList: java.util.ArrayList<BluBoxDeviceInformation>?) {
        Timber.d("BluboxDoorListFragment-setDoorList-BluboxDoorList: $bluBoxDoorsList")
        // Null or empty input only hides the container and leaves the old entries in place: if 3
        // doors were listed and an empty list arrives, bluBoxDoorsList still holds those 3.
        if (bluBoxDoorsList.isNullOrEmpty()) {
            binding?.clBackground?.gone()
        } else {
            binding?.clBackground?.visible()
            this.bluBoxDoorsList.clear()
            this.bluBoxDoorsList.addAll(bluBoxDoorsList)
            resetRecyclerViewAdapter()
        }
    }
    /**
     * Posts an access log entry
     * @param status Boolean indicating access result (granted/denied)
     * @param bluBoxDeviceInformation Information about the accessed device
     */
    fun saveAccessLog(
        status: Boolean, bluBoxDeviceInformation: BluBoxDeviceInformation?
    ) {
        val accessLogRequest = AccessLogRequest()
        accessLogRequest.platformType = 9
        accessLogRequest.status = status
        // Both type codes are fixed values; only status and reader info change between calls.
        accessLogRequest.accessType = 14
        // Reader info is attached only when the device is known, and a missing name is sent as an
        // empty string.
        if (bluBoxDeviceInformation != null) {
            val readerInfo = AccessLogRequest.ReaderInfo()
            readerInfo.readerId = bluBoxDeviceInformation.deviceId
            readerInfo.readerName = bluBoxDeviceInformation.name ?: ""
            accessLogRequest.readerInfo = readerInfo
        }
        bluboxViewModel.saveAccessLog(accessLogRequest)
    }


    /**
     * Called by the adapter through BluBoxDoorSlideListener; the outcome arrives later through
     * unlockDeviceEvent, not as a return value.
     */
    override fun onDoorSlide(deviceInformation: BluBoxDeviceInformation) {
        Timber.d("BluboxDoorListFragment-onDoorSlide-deviceInformation: $deviceInformation")
        bluboxViewModel.unlockBluboxDoor(deviceInformation)
    }
}
