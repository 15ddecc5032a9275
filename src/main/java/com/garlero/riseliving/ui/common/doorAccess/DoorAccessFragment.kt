/*
 * Shows one searchable list of doors and opens the tapped one through the shared
 * DoorAccessViewModel. The full list arrives through setListData, called by the host activity for
 * the main lists or by the view model's door list LiveData for bookings; searchDoorAccess then
 * rebuilds the shown list from it. Beacon events from EventBus mark beacon-bound doors usable or
 * not, and a tap sends the open request and clears that row once the reply comes. The adapter
 * holds searchDoorBeaconList itself, so both lists are only changed in place.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentDoorAccessBinding
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.doorAccess.viewModel.DoorAccessViewModel
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.reactivex.disposables.Disposable
import org.altbeacon.beacon.Beacon
import timber.log.Timber

const val DOOR_ACCESS_VIEW_BACKGROUND_COLOR = "DOOR_ACCESS_VIEW_BACKGROUND_COLOR"
const val DOOR_ACCESS_TYPE = "DOOR_ACCESS_TYPE"
const val DOOR_ACCESS_MAIN = "DOOR_ACCESS_MAIN"
const val DOOR_ACCESS_BOOKING_DETAIL_WITH_BEACON = "DOOR_ACCESS_BOOKING_DETAIL_WITH_BEACON"
const val DOOR_ACCESS_BOOKING_DETAIL_WITHOUT_BEACON = "DOOR_ACCESS_TYPE"
const val DOOR_ACCESS_BOOKING_RESERVATION_ID = "DOOR_ACCESS_BOOKING_RESERVATION_ID"

/**
 * A door list of door access: the doors (or the elevators, isLift) of DoorAccessActivity, or the
 * doors of a booked amenity (booking details, with or without beacons). The list can be searched
 * by name; a door opens through the server. Doors that need a beacon become usable while their
 * beacon is in range (AltBeaconService's BEACONS events).
 */
class DoorAccessFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a null check and
     * does nothing once the view is gone.
     */
    var binding: FragmentDoorAccessBinding? = null
    var doorAccessAdapter: DoorAccessAdapter? = null
    /**
     * Scoped to the host activity, so the same instance is shared with the activity and its other
     * fragments.
     */
    private val doorAccessViewModel: DoorAccessViewModel by activityViewModels()

    /** Every door of this list. */
    private val doorBeaconList = ArrayList<DoorBeaconItem>()
    /** The doors shown: doorBeaconList filtered by the search text. */
    val searchDoorBeaconList = ArrayList<DoorBeaconItem>()
    /**
     * Kept so that new data from setListData is filtered by the same text the user last entered.
     */
    private var searchText: String = ""
    private var beaconDisposable: Disposable? = null

    private val doorAccessType: String
        get() = arguments?.getString(DOOR_ACCESS_TYPE) ?: DOOR_ACCESS_MAIN
    private val isLift: Boolean
        get() = arguments?.getBoolean(ARG_IS_LIFT) == true
    private val reservationId: String?
        get() = arguments?.getString(DOOR_ACCESS_BOOKING_RESERVATION_ID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDoorAccessBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A color of 0 counts as no color, so the layout's own background stays.
        arguments?.getInt(DOOR_ACCESS_VIEW_BACKGROUND_COLOR, 0)?.takeIf { it != 0 }?.let {
            binding?.clBackground?.setBackgroundColor(it)
        }
        doorAccessAdapter = DoorAccessAdapter(searchDoorBeaconList) { door, position -> openDoor(door, position) }
        binding?.rvData?.layoutManager = WrapContentLinearLayoutManager(context)
        binding?.rvData?.adapter = doorAccessAdapter

        if (doorAccessType == DOOR_ACCESS_MAIN) {
            // The activity hands over its list once this fragment says it is ready.
            if (isLift) doorAccessViewModel.mutableLiftAccessFragmentLoaded.postValue(true)
            else doorAccessViewModel.mutableDoorAccessFragmentLoaded.postValue(true)
        } else {
            doorAccessViewModel.observeOnDoorBeaconList().observe(viewLifecycleOwner) { setListData(it) }
        }
        // The update is moved to the UI thread because it touches the adapter; when the fragment
        // has no activity the event is dropped.
        beaconDisposable = EventBus.getEvents().subscribe({ event ->
            if (event.event == Event.BEACONS) {
                activity?.runOnUiThread { onBeaconsInRange(event.beacons) }
            }
        }, { Timber.d("DoorAccessFragment - beacons - throwable: $it") })
    }

    override fun onDestroyView() {
        // Disposed here so that beacon events stop reaching a fragment whose view, binding and
        // rows are gone.
        beaconDisposable?.dispose()
        binding = null
        super.onDestroyView()
    }

    /** The list of DoorAccessActivity (all doors; this fragment keeps its own kind) or of a booking. */
    fun setListData(list: ArrayList<DoorBeaconItem>?) {
        // Main lists keep only their own kind: the elevator list keeps doors of type 4, the other
        // list every other type; booking lists keep all doors. For example, types [1, 4, 2] give
        // [4] for elevators and [1, 2] for doors.
        doorBeaconList.clear()
        list?.forEach { door ->
            if (doorAccessType != DOOR_ACCESS_MAIN || (door.type == 4) == isLift) {
                doorBeaconList.add(door)
            }
        }
        searchDoorAccess(searchText)
    }

    fun searchDoorAccess(text: String?) {
        searchText = text ?: ""
        val query = searchText.trim().lowercase(LocaleHelper.locale)
        searchDoorBeaconList.clear()
        // A blank query keeps every door; otherwise the name must contain the query, case ignored,
        // and a door with no name never matches. For example, "  Lobby " becomes "lobby" and
        // matches "Main Lobby".
        searchDoorBeaconList.addAll(doorBeaconList.filter {
            query.isEmpty() || it.name?.lowercase(LocaleHelper.locale)?.contains(query) == true
        })
        doorAccessAdapter?.notifyDataSetChanged()
        // The no-results text shows only when the search hid every door, not when the list itself
        // is empty.
        binding?.tvNoResults?.setVisible(searchDoorBeaconList.isEmpty() && doorBeaconList.isNotEmpty())
    }

    /** Doors whose beacon is among those in range become usable; the others wait for theirs. */
    private fun onBeaconsInRange(beacons: List<Beacon>) {
        var changed = false
        for (door in doorBeaconList) {
            val doorBeacons = door.beacons
            // Doors that open without a beacon, or list no beacon, keep the state they came with.
            if (door.doorOpenWithoutBeacon || doorBeacons.isNullOrEmpty()) continue
            // A match needs at least three identifiers, the same UUID in any letter case, and
            // major and minor equal as strings.
            val inRange = doorBeacons.any { doorBeacon ->
                beacons.any { beacon ->
                    beacon.identifiers.size >= 3 &&
                        beacon.id1.toString().equals(doorBeacon.uuid, ignoreCase = true) &&
                        beacon.id2.toString() == doorBeacon.major &&
                        beacon.id3.toString() == doorBeacon.minor
                }
            }
            // Non-residents keep every door usable whether or not a beacon is near.
            val enabled = inRange || !dataManager.isResident()
            if (door.isCorrespondingBeaconEnabled != enabled) {
                door.isCorrespondingBeaconEnabled = enabled
                changed = true
            }
        }
        // The shown list holds the same door objects, so one refresh shows the change; no refresh
        // happens when no door changed.
        if (changed) doorAccessAdapter?.notifyDataSetChanged()
    }

    private fun openDoor(door: DoorBeaconItem, position: Int) {
        showProgress()
        val isBooking = doorAccessType != DOOR_ACCESS_MAIN
        // hasBooking is true only for a booking list that has a non-empty reservation id; the main
        // lists send false for both flags.
        doorAccessViewModel.openDoorAccess(
            isNFCScan = false,
            reservationId = reservationId,
            doorId = door.id,
            hasBooking = isBooking && !reservationId.isNullOrEmpty(),
            isAmenity = isBooking
        ).observe(viewLifecycleOwner) { response ->
            hideProgress()
            if (!response.errorMessage.isNullOrEmpty()) {
                displayError(response.errorMessage)
            } else {
                showToast(response.msg ?: getString(R.string.access_door_opened))
            }
            // The row is found by the door id in the reply, or the tapped door's id when the reply
            // has none; if the shown list no longer holds it, the tapped position is used instead.
            // A row scrolled off screen has no holder, so nothing is cleared.
            val index = searchDoorBeaconList.indexOfFirst { it.id == (response.doorId ?: door.id) }
            val holder = binding?.rvData?.findViewHolderForAdapterPosition(if (index >= 0) index else position)
                as? DoorAccessAdapter.DoorAccessViewHolder
            if (holder != null) {
                doorAccessAdapter?.clearData(if (index >= 0) index else position, holder)
            }
        }
    }

    companion object {
        private const val ARG_IS_LIFT = "IS_LIFT"

        /** A list of DoorAccessActivity: the elevators (isLift) or the other doors. */
        fun newInstance(isLift: Boolean): DoorAccessFragment = DoorAccessFragment().apply {
            arguments = Bundle().apply {
                putString(DOOR_ACCESS_TYPE, DOOR_ACCESS_MAIN)
                putBoolean(ARG_IS_LIFT, isLift)
            }
        }

        /** The doors of a booking (doorAccessType with or without beacons), on the given background. */
        fun newInstance(doorAccessType: String, id: String?, backgroundColor: Int, reservationId: String?): DoorAccessFragment =
            DoorAccessFragment().apply {
                arguments = Bundle().apply {
                    putString(DOOR_ACCESS_TYPE, doorAccessType)
                    putString("id", id)
                    putInt(DOOR_ACCESS_VIEW_BACKGROUND_COLOR, backgroundColor)
                    putString(DOOR_ACCESS_BOOKING_RESERVATION_ID, reservationId)
                }
            }
    }
}
