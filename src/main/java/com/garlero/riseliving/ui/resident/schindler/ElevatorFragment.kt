package com.garlero.riseliving.ui.resident.schindler

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCallElevatorBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorItem
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.GenericAdapter
import com.garlero.riseliving.ui.common.bottomSheet.AlertBottomSheetFragment
import com.garlero.riseliving.ui.common.circularProgressTimer.viewModel.TimerViewModel
import com.garlero.riseliving.ui.resident.schindler.viewmodel.SchindlerViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class ElevatorFragment : BaseFragment() {

    /**
     * Two separate instances, one for the current floor and one for the destination floor.
     */
    private val currentFloorZoomFragment = CurrentFloorZoomFragment()
    private val gotoFloorZoomFragment = CurrentFloorZoomFragment()

    var fragmentCallElevatorBinding: FragmentCallElevatorBinding? = null
    private var schindlerViewModel: SchindlerViewModel? = null

    private var terminalPosition = 0
    private var onGoingFloorPosition = 0
    private var terminalIdList = ArrayList<String>()
    private var terminalNameList = ArrayList<String>()
    private var onGoingFloorIdList = ArrayList<String>()
    private var onGoingFloorNameList = ArrayList<String>()

    var recentElevatorList = ArrayList<RecentElevatorItem>()
    val recentElevatorAdapter = GenericAdapter<RecentElevatorItem>(R.layout.item_recent_elevator)

    private val timerViewModel by viewModels<TimerViewModel>()

    // region Bottom Sheet
    private val timeOutBottomSheet by lazy {
        AlertBottomSheetFragment.Builder(context = context)
            .setMessage(R.string.elevator_nfc_tap_timeout_error)
            .setActionBtnLabel(R.string.common_done)
            .setActionClickListener(TimeOutActionListener(this))
            .build()
    }
    private val noFloorAlertBottomSheet by lazy {
        AlertBottomSheetFragment.Builder(context = context)
            .setMessage(R.string.elevator_no_accessible_floor_nfc_error)
            .setActionBtnLabel(R.string.common_done)
            .setActionClickListener(NoFloorActionListener(this))
            .build()
    }
    private val callElevatorErrorBottomSheet by lazy {
        AlertBottomSheetFragment.Builder(context = context)
            .setMessage(R.string.elevator_retry_nfc_tap)
            .setActionBtnLabel(R.string.common_done)
            .setActionClickListener(CallElevatorErrorActionListener(this))
            .build()
    }
    // end region

    // region Private Class Observers
    private val recentElevatorListObserver = RecentElevatorObserver(this)
    private val terminalListObserver = TerminalListObserver(this)
    private val onGoingFloorListObserver = OnGoingFloorObserver(this)
    private val callElevatorObserver = CallElevatorObserver(this)
    // end region

    // region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentCallElevatorBinding = FragmentCallElevatorBinding.inflate(inflater, container, false)
        context ?: return fragmentCallElevatorBinding?.root
        return fragmentCallElevatorBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        schindlerViewModel = ViewModelProvider(this)[SchindlerViewModel::class.java]

        showProgress()

        // The recent elevator list is only wired up and loaded when physical presence is not
        // required.
        if (!dbHelper.isSchindlerPhyicalPresence()) {
            val recentElevatorLayoutManager =
                WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            fragmentCallElevatorBinding?.rvRecentElevatorView?.adapter = recentElevatorAdapter
            fragmentCallElevatorBinding?.rvRecentElevatorView?.isNestedScrollingEnabled = false
            fragmentCallElevatorBinding?.rvRecentElevatorView?.layoutManager = recentElevatorLayoutManager
            recentElevatorAdapter.setOnListItemViewClickListener(RecentElevatorItemClickListener(this))
            getRecentElevator()
        }

        schindlerViewModel?.getTerminalList()?.observe(viewLifecycleOwner, terminalListObserver)
        onClick()
    }
    // end region

    // region Private APIs
    private fun onClick() {
        fragmentCallElevatorBinding?.tvCallElevator?.setOnClickListener(CallElevatorClickListener(this))
    }

    // endregion

    private fun getRecentElevator() {
        // Repeats the presence check so a call from elsewhere cannot load recent elevators when
        // presence is required.
        if (!dbHelper.isSchindlerPhyicalPresence()) {
            schindlerViewModel?.getRecentElevatorRequestList()?.observe(viewLifecycleOwner, recentElevatorListObserver)
        }
    }

    private fun currentFloorNotFound(floorName: String?) {
        fragmentCallElevatorBinding?.mvpCurrentFloor?.gone()
        fragmentCallElevatorBinding?.tvCurrentFloor?.visible()
        // A null or empty floor name falls back to the "no floor found" string.
        fragmentCallElevatorBinding?.tvEmptyCurrentFloor?.text = if (floorName.isNullOrEmpty()) {
            context?.resources?.getString(R.string.elevator_access_no_floor_found)
        } else {
            floorName
        }

        fragmentCallElevatorBinding?.tvEmptyCurrentFloor?.visible()
    }

    private fun isNfcTap(): Boolean {
        // True only when the arguments contain a "terminal_id" key; a null bundle from newInstance
        // means false.
        return arguments != null && arguments?.containsKey("terminal_id") == true
    }

    // Physical presence is required and the screen was opened by an NFC tap
    private fun isCaliforniaCompliance(): Boolean {
        return dbHelper.isSchindlerPhyicalPresence() && isNfcTap()
    }

    private fun recentElevatorConfirmation(recentElevatorItem: RecentElevatorItem) {
        val builder = AlertDialog.Builder(context)
        // The message reads as the prompt text, then the current floor name, an arrow, and the
        // destination display name.
        builder.setMessage(
            "${context?.resources?.getString(R.string.elevator_access_recent_elevator_call_message)} " +
                "${recentElevatorItem.currentFloor?.name} \u2192 ${recentElevatorItem.destinationFloor?.displayName}"
        )
            .setTitle(context?.resources?.getString(R.string.elevator_access_confirm_request))
            .setPositiveButton(
                context?.resources?.getString(R.string.common_yes),
                RecentElevatorConfirmListener(this, recentElevatorItem)
            )
            .setNegativeButton(context?.resources?.getString(R.string.common_no)) { dialog, _ ->
                dialog.dismiss()
            }
        builder.create().show()
    }

    private fun callElevator(terminalId: String?, floorId: String?, manual: Boolean) {
        showProgress()
        val callElevatorRequest = CallElevatorRequest()
        callElevatorRequest.apply {
            this.terminalId = terminalId
            this.floorId = floorId
            // The nfc flag is only set for non-manual calls; manual calls leave the request's
            // default.
            if (!manual) {
                nfc = isNfcTap()
            }
        }
        schindlerViewModel?.callElevatorRequest(callElevatorRequest)?.observe(viewLifecycleOwner, callElevatorObserver)
    }

    private fun onCurrentFloorSelection() {
        showProgress()
        // Resets the destination to the leading entry each time a new terminal's floors are
        // loaded.
        onGoingFloorPosition = 0
        // Requires terminalPosition to be a valid index into terminalIdList.
        val terminalId = terminalIdList[terminalPosition]
        schindlerViewModel?.getOnGoingFloorList(terminalId)?.observe(viewLifecycleOwner, onGoingFloorListObserver)
    }

    fun updateOnGoingToFloorResponse(floorName: String?, floorsResponse: FloorResponse?) {
        // Index 0 holds a "-1" id paired with the current floor name, so real destination floors
        // start at index 1.
        onGoingFloorIdList.add("-1")
        floorName?.let { onGoingFloorNameList.add(it) }
        floorsResponse?.floorList?.map {
            it.id?.let { onGoingFloorIdList.add(it) }
            it.name?.let { onGoingFloorNameList.add(it) }
        }
        fragmentCallElevatorBinding?.mvpGoingTo?.setOnScrollListener(MvpGoingToScrollListener(this))

        try {
            // The floor list is fully appended before the picker's bounds are set; the maximum is
            // the last name index, e.g. a current floor name plus 3 floors gives 4 names and a
            // maxValue of 3.
            fragmentCallElevatorBinding?.mvpGoingTo?.value = onGoingFloorPosition
            fragmentCallElevatorBinding?.mvpGoingTo?.maxValue = onGoingFloorNameList.size - 1
            fragmentCallElevatorBinding?.mvpGoingTo?.setFormatter(ElevatorFloorFormatter(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.gone()
        fragmentCallElevatorBinding?.mvpGoingTo?.visible()
        fragmentCallElevatorBinding?.tvGoingTo?.visible()
        // With no floors in the response only the leading entry exists, so the picker is shown but
        // disabled.
        fragmentCallElevatorBinding?.mvpGoingTo?.isEnabled =
            !floorsResponse?.floorList.isNullOrEmpty()
    }

    companion object {
        fun newInstance(bundle: Bundle?): ElevatorFragment {
            return ElevatorFragment().apply {
                arguments = bundle
            }
        }
    }
}
