/*
 * Runs the elevator-call screen: the resident picks a terminal (shown as the current floor) and a
 * destination floor, or repeats a recent call. Control flows as a chain of LiveData observers:
 * onViewCreated requests terminals, TerminalListObserver fills the current-floor picker and
 * requests that terminal's floors, OnGoingFloorObserver fills the destination picker, and a call
 * made by button or recent-call dialog ends in CallElevatorObserver. The observers and listeners
 * share the fragment's parallel id/name lists and the two selected positions. When physical
 * presence is required and a "terminal_id" argument is present, a countdown and Done-only bottom
 * sheets are used and recent calls are not loaded.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCallElevatorBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorItem
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.GenericAdapter
import com.garlero.riseliving.ui.common.bottomSheet.AlertBottomSheetFragment
import com.garlero.riseliving.ui.common.circularProgressTimer.TimerEvent
import com.garlero.riseliving.ui.common.circularProgressTimer.viewModel.TimerViewModel
import com.garlero.riseliving.ui.resident.schindler.viewmodel.SchindlerViewModel
import com.garlero.riseliving.utils.MaterialNumberPicker
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

/**
 * Every nested helper class holds this fragment and reads or writes its fields directly, so the
 * picker lists and positions are the single shared state of the screen.
 */
class ElevatorFragment : BaseFragment() {

    /**
     * Two separate zoom dialogs, one for terminals and one for destinations, so each
     * isAdded/isVisible check guards only its own picker.
     */
    private val currentFloorZoomFragment = CurrentFloorZoomFragment()
    private val gotoFloorZoomFragment = CurrentFloorZoomFragment()

    var fragmentCallElevatorBinding: FragmentCallElevatorBinding? = null
    private var schindlerViewModel: SchindlerViewModel? = null

    /**
     * Indexes into terminalIdList/terminalNameList; kept across terminal reloads and reapplied to
     * the picker in TerminalListObserver.
     */
    private var terminalPosition = 0
    /**
     * Indexes into onGoingFloorIdList/onGoingFloorNameList; 0 is the leading label row, 1 is the
     * first real floor.
     */
    private var onGoingFloorPosition = 0
    /**
     * Parallel with terminalNameList: entry i of both lists describes the same terminal.
     */
    private var terminalIdList = ArrayList<String>()
    private var terminalNameList = ArrayList<String>()
    /**
     * Parallel with onGoingFloorNameList; index 0 always holds the id "-1" paired with the label
     * row added by updateOnGoingToFloorResponse.
     */
    private var onGoingFloorIdList = ArrayList<String>()
    private var onGoingFloorNameList = ArrayList<String>()

    /**
     * Backs the recent-calls adapter; click positions from the adapter index this list directly.
     */
    var recentElevatorList = ArrayList<RecentElevatorItem>()
    val recentElevatorAdapter = GenericAdapter<RecentElevatorItem>(R.layout.item_recent_elevator)

    /**
     * Passed to pbTimer.startTimer so the progress view and startTimeOutTimer observe the same
     * timer.
     */
    private val timerViewModel by viewModels<TimerViewModel>()

    // region Bottom Sheet
    private val timeOutBottomSheet by lazy {
        // Built lazily, so context is read the first time the sheet is shown, not at construction.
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
    /**
     * One observer instance per response type, reused each time the view model returns LiveData to
     * observe.
     */
    private val terminalListObserver = TerminalListObserver(this)
    private val onGoingFloorListObserver = OnGoingFloorObserver(this)
    private val callElevatorObserver = CallElevatorObserver(this)
    // end region

    // region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root is returned whether or not context is present.
        fragmentCallElevatorBinding = FragmentCallElevatorBinding.inflate(inflater, container, false)
        context ?: return fragmentCallElevatorBinding?.root
        return fragmentCallElevatorBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        schindlerViewModel = ViewModelProvider(this)[SchindlerViewModel::class.java]

        // Cleared by TerminalListObserver on failure, or by OnGoingFloorObserver once floors
        // arrive.
        showProgress()

        // Recent calls are offered only when physical presence is not required.
        if (!dbHelper.isSchindlerPhyicalPresence()) {
            val recentElevatorLayoutManager =
                WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            fragmentCallElevatorBinding?.rvRecentElevatorView?.adapter = recentElevatorAdapter
            fragmentCallElevatorBinding?.rvRecentElevatorView?.isNestedScrollingEnabled = false
            fragmentCallElevatorBinding?.rvRecentElevatorView?.layoutManager = recentElevatorLayoutManager
            recentElevatorAdapter.setOnListItemViewClickListener(RecentElevatorItemClickListener(this))
            getRecentElevator()
        }

        // Starts the observer chain; everything on the screen depends on this terminal response.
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
        // Same guard as onViewCreated, so calling this directly still skips recent calls under
        // physical presence.
        if (!dbHelper.isSchindlerPhyicalPresence()) {
            schindlerViewModel?.getRecentElevatorRequestList()?.observe(viewLifecycleOwner, recentElevatorListObserver)
        }
    }

    /**
     * Replaces the current-floor picker with a text message; a null or empty floorName falls back
     * to the generic "no floor found" string.
     */
    private fun currentFloorNotFound(floorName: String?) {
        fragmentCallElevatorBinding?.mvpCurrentFloor?.gone()
        fragmentCallElevatorBinding?.tvCurrentFloor?.visible()
        fragmentCallElevatorBinding?.tvEmptyCurrentFloor?.text = if (floorName.isNullOrEmpty()) {
            context?.resources?.getString(R.string.elevator_access_no_floor_found)
        } else {
            floorName
        }

        fragmentCallElevatorBinding?.tvEmptyCurrentFloor?.visible()
    }

    /**
     * Only the presence of the "terminal_id" key matters; its value is never read here.
     */
    private fun isNfcTap(): Boolean {
        return arguments != null && arguments?.containsKey("terminal_id") == true
    }

    // Physical presence is required and the screen was opened by an NFC tap
    private fun isCaliforniaCompliance(): Boolean {
        return dbHelper.isSchindlerPhyicalPresence() && isNfcTap()
    }

    /**
     * Message reads "<prompt> <current floor name> → <destination display name>"; Yes hands the
     * item to RecentElevatorConfirmListener, No just dismisses.
     */
    private fun recentElevatorConfirmation(recentElevatorItem: RecentElevatorItem) {
        val builder = AlertDialog.Builder(context)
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

    /**
     * With manual true the request's nfc flag is left at its default; otherwise it carries
     * isNfcTap(), so button calls from an NFC-opened screen are marked as NFC.
     */
    private fun callElevator(terminalId: String?, floorId: String?, manual: Boolean) {
        showProgress()
        val callElevatorRequest = CallElevatorRequest()
        callElevatorRequest.apply {
            this.terminalId = terminalId
            this.floorId = floorId
            if (!manual) {
                nfc = isNfcTap()
            }
        }
        schindlerViewModel?.callElevatorRequest(callElevatorRequest)?.observe(viewLifecycleOwner, callElevatorObserver)
    }

    /**
     * Resets the destination to the label row before the new floors arrive, then loads floors for
     * the terminal at terminalPosition; callers only reach this after terminalIdList has been
     * filled.
     */
    private fun onCurrentFloorSelection() {
        showProgress()
        onGoingFloorPosition = 0
        val terminalId = terminalIdList[terminalPosition]
        schindlerViewModel?.getOnGoingFloorList(terminalId)?.observe(viewLifecycleOwner, onGoingFloorListObserver)
    }

    /**
     * Appends rather than replaces, so callers clear both floor lists first. Floors missing an id
     * or a name are skipped in both lists to keep them aligned. Example: label "Select" and floors
     * (a,"1"), (null,"2"), (c,"3") give ids ["-1","a","c"], names ["Select","1","3"] and a picker
     * range 0..2.
     */
    fun updateOnGoingToFloorResponse(floorName: String?, floorsResponse: FloorResponse?) {
        onGoingFloorIdList.add("-1")
        floorName?.let { onGoingFloorNameList.add(it) }
        floorsResponse?.floorList?.map {
            val id = it.id
            val name = it.name
            if (id != null && name != null) {
                onGoingFloorIdList.add(id)
                onGoingFloorNameList.add(name)
            }
        }
        // Scrolling the destination picker opens the zoom dialog instead of scrolling in place.
        fragmentCallElevatorBinding?.mvpGoingTo?.setOnScrollListener(MvpGoingToScrollListener(this))

        // Picker updates are wrapped so an exception from the picker is printed rather than thrown
        // out of the observer.
        try {
            fragmentCallElevatorBinding?.mvpGoingTo?.value = onGoingFloorPosition
            fragmentCallElevatorBinding?.mvpGoingTo?.maxValue = onGoingFloorNameList.size - 1
            fragmentCallElevatorBinding?.mvpGoingTo?.setFormatter(ElevatorFloorFormatter(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.gone()
        fragmentCallElevatorBinding?.mvpGoingTo?.visible()
        fragmentCallElevatorBinding?.tvGoingTo?.visible()
        // With no floors the picker only shows the label row and cannot be moved.
        fragmentCallElevatorBinding?.mvpGoingTo?.isEnabled =
            !floorsResponse?.floorList.isNullOrEmpty()
    }

    /** The timeout of an NFC call: when the screen's timer (pbTimer) runs out, the time-out sheet shows. */
    private fun startTimeOutTimer() {
        // Shows the time-out sheet on TIMER_FINISHED; the isAdded check keeps a repeated event
        // from showing it twice.
        timerViewModel.observeOnTimerFinish().observe(viewLifecycleOwner) { timerEvent ->
            if (timerEvent == TimerEvent.TIMER_FINISHED && !timeOutBottomSheet.isAdded) {
                timeOutBottomSheet.show(childFragmentManager, "timeOutBottomSheet")
            }
        }
    }

    // region Private Classes (their bodies from the merged lambdas: ElevatorFragmentLambda0/1 id 0,
    // LambdaAdapter0 format, LambdaAdapter1 onScrollStateChange, LambdaAdapter2 format)

    /** The terminals fill the current floor picker; a terminal picked in the zoomed picker loads its floors. */
    private class TerminalListObserver(private val fragment: ElevatorFragment) : Observer<TerminalResponse>,
        CurrentFloorZoomFragment.SelectedFloorListener {
        /**
         * Clears the terminal lists first so each response replaces the previous one. On an error
         * or an empty list the progress is hidden here and no floors are requested; on success
         * progress stays up until OnGoingFloorObserver hides it.
         */
        override fun onChanged(response: TerminalResponse) {
            fragment.terminalIdList.clear()
            fragment.terminalNameList.clear()
            if (!response.errorMessage.isNullOrEmpty() || response.data.isNullOrEmpty()) {
                fragment.hideProgress()
                fragment.currentFloorNotFound(response.errorMessage)
                return
            }
            response.data?.forEach {
                fragment.terminalIdList.add(it.id.orEmpty())
                fragment.terminalNameList.add(it.name.orEmpty())
            }
            fragment.fragmentCallElevatorBinding?.mvpCurrentFloor?.apply {
                minValue = 0
                maxValue = fragment.terminalNameList.size - 1
                // The picker's integer value is the index into terminalNameList.
                setFormatter { index -> fragment.terminalNameList[index] }
                setOnScrollListener { _, _ ->
                    if (!fragment.currentFloorZoomFragment.isAdded && !fragment.currentFloorZoomFragment.isVisible) {
                        val title = fragment.context?.resources?.getString(R.string.elevator_access_current_floor)
                        // A fresh TerminalListObserver is given as listener, so only its
                        // onSetValue runs for the zoom pick.
                        fragment.currentFloorZoomFragment.setListener(title, fragment.terminalNameList, TerminalListObserver(fragment))
                        fragment.currentFloorZoomFragment.show(fragment.childFragmentManager, CurrentFloorZoomFragment.TAG)
                    }
                }
                // Restores the previously chosen terminal after a reload.
                value = fragment.terminalPosition
                visible()
            }
            fragment.fragmentCallElevatorBinding?.tvCurrentFloor?.visible()
            fragment.onCurrentFloorSelection()
        }

        /**
         * position comes from the zoom list, which is terminalNameList, so it indexes the terminal
         * lists directly.
         */
        override fun onSetValue(value: String, position: Int) {
            fragment.terminalPosition = position
            fragment.fragmentCallElevatorBinding?.mvpCurrentFloor?.value = position
            fragment.onCurrentFloorSelection()
        }
    }

    /**
     * Three outcomes: floors listed, no floors (with or without an NFC sheet), or an error message
     * that hides the Call button and destination picker.
     */
    private class OnGoingFloorObserver(private val fragment: ElevatorFragment) : Observer<FloorResponse> {
        override fun onChanged(value: FloorResponse) {
            val response = value
            fragment.hideProgress()
            fragment.onGoingFloorIdList.clear()
            fragment.onGoingFloorNameList.clear()
            if (response.errorMessage.isNullOrEmpty()) {
                if (!response.floorList.isNullOrEmpty()) {
                    val title = fragment.context?.resources?.getString(R.string.elevator_select_going_to_floor)
                    fragment.updateOnGoingToFloorResponse(title, response)
                    // Moves past the label row to the first real floor. Example: a label plus
                    // three floors gives range 0..3 and value 1.
                    fragment.onGoingFloorPosition = 1
                    fragment.fragmentCallElevatorBinding?.mvpGoingTo?.value = 1
                    fragment.fragmentCallElevatorBinding?.tvCallElevator?.visible()
                    // Same test as isCaliforniaCompliance.
                    if (fragment.dbHelper.isSchindlerPhyicalPresence() && fragment.isNfcTap()) {
                        fragment.fragmentCallElevatorBinding?.pbTimer?.visible()
                        // startTimeOutTimer runs only when startTimer does not return true.
                        if (fragment.fragmentCallElevatorBinding?.pbTimer?.startTimer(fragment.timerViewModel) != true) {
                            fragment.startTimeOutTimer()
                        }
                    }
                } else if (fragment.isNfcTap()) {
                    // Only the label row (the response message) is listed; the sheet's Done leaves
                    // the screen.
                    fragment.onGoingFloorPosition = 0
                    fragment.updateOnGoingToFloorResponse(response.msg, null)
                    fragment.noFloorAlertBottomSheet.show(fragment.childFragmentManager, "noFloorAlertBottomSheet")
                } else {
                    fragment.onGoingFloorPosition = 0
                    fragment.updateOnGoingToFloorResponse(response.msg, null)
                }
            } else {
                val errorMessage = response.errorMessage
                fragment.fragmentCallElevatorBinding?.tvCallElevator?.gone()
                fragment.fragmentCallElevatorBinding?.mvpGoingTo?.gone()
                fragment.fragmentCallElevatorBinding?.tvGoingTo?.visible()
                fragment.fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.text =
                    if (errorMessage.isNullOrEmpty()) {
                        fragment.context?.resources?.getString(R.string.elevator_access_no_floor_found)
                    } else {
                        errorMessage
                    }
                fragment.fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.visible()
            }
        }
    }

    /**
     * Replaces the recent list only when data is non-empty; an empty success leaves the list and
     * views as they were.
     */
    private class RecentElevatorObserver(private val fragment: ElevatorFragment) : Observer<RecentElevatorResponse> {
        override fun onChanged(value: RecentElevatorResponse) {
            val response = value
            if (response.errorMessage.isNullOrEmpty()) {
                if (!response.data.isNullOrEmpty()) {
                    fragment.recentElevatorList.clear()
                    response.data?.let { fragment.recentElevatorList.addAll(it) }
                    // The adapter receives the same list instance that click positions index.
                    fragment.recentElevatorAdapter.addItems(fragment.recentElevatorList)
                    fragment.fragmentCallElevatorBinding?.rvRecentElevatorView?.visible()
                    fragment.fragmentCallElevatorBinding?.tvRecent?.visible()
                }
            } else {
                response.errorMessage?.let { fragment.displayError(it) }
            }
        }
    }

    /** The elevator system's answer: the success sheet (which car, from and to which floor), or the error. */
    private class CallElevatorObserver(private val fragment: ElevatorFragment) : Observer<CallElevatorResponse>,
        ElevatorSuccessFragment.FragmentListener {
        /**
         * On success the sheet gets the message and floor names, each empty when missing. On
         * error, an NFC-opened screen shows the retry sheet and others show the error text.
         */
        override fun onChanged(value: CallElevatorResponse) {
            fragment.hideProgress()
            if (value.errorMessage.isNullOrEmpty()) {
                ElevatorSuccessFragment(
                    value.msg.orEmpty(), value.data?.currentFloor?.name.orEmpty(),
                    value.data?.destinationFloor?.displayName.orEmpty(), this
                ).show(fragment.childFragmentManager, ElevatorSuccessFragment.TAG)
            } else if (fragment.isNfcTap()) {
                fragment.callElevatorErrorBottomSheet.show(fragment.childFragmentManager, "callElevatorErrorBottomSheet")
            } else {
                fragment.displayError(value.errorMessage)
            }
        }

        /**
         * Confirming the success sheet leaves this screen.
         */
        override fun onConfirm() {
            fragment.activity?.onBackPressed()
        }
    }

    /** Calls the elevator from the picked terminal to the picked floor (an NFC tap's call says so). */
    private class CallElevatorClickListener(private val fragment: ElevatorFragment) : View.OnClickListener {
        /**
         * If the destination picker is still on the label row, the floor id sent is "-1".
         */
        override fun onClick(view: View) {
            fragment.callElevator(
                fragment.terminalIdList[fragment.terminalPosition],
                fragment.onGoingFloorIdList[fragment.onGoingFloorPosition],
                false
            )
        }
    }

    private class RecentElevatorItemClickListener(private val fragment: ElevatorFragment) :
        GenericAdapter.OnListItemViewClickListener {
        /**
         * position matches recentElevatorList because the adapter was filled from that list.
         */
        override fun onClick(view: View, position: Int) {
            fragment.recentElevatorConfirmation(fragment.recentElevatorList[position])
        }
    }

    /** Calls the recent call's elevator again: from its terminal to its destination. */
    private class RecentElevatorConfirmListener(
        private val fragment: ElevatorFragment,
        private val recentElevatorItem: RecentElevatorItem
    ) : DialogInterface.OnClickListener {
        /**
         * Sent as manual, so nfc is not set; the call starts from the recorded terminal and goes
         * to the recorded destination's id.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            fragment.callElevator(recentElevatorItem.terminalId, recentElevatorItem.destinationFloor?.id, true)
        }
    }

    /** Scrolling the destination picker opens it zoomed; the floor picked there becomes the destination. */
    private class MvpGoingToScrollListener(private val fragment: ElevatorFragment) : MaterialNumberPicker.OnScrollListener,
        CurrentFloorZoomFragment.SelectedFloorListener {
        /**
         * Any scroll state change opens the zoom dialog unless it is already added; passing this
         * makes onSetValue receive the pick.
         */
        override fun onScrollStateChange(numberPicker: MaterialNumberPicker?, scrollState: Int) {
            if (!fragment.gotoFloorZoomFragment.isAdded && !fragment.gotoFloorZoomFragment.isVisible) {
                val title = fragment.context?.resources?.getString(R.string.elevator_select_going_to_floor)
                fragment.gotoFloorZoomFragment.setListener(title, fragment.onGoingFloorNameList, this)
                fragment.gotoFloorZoomFragment.show(fragment.childFragmentManager, CurrentFloorZoomFragment.TAG)
            }
        }

        /**
         * The zoom list is onGoingFloorNameList, so position 0 is the label row and real floors
         * start at 1.
         */
        override fun onSetValue(value: String, position: Int) {
            fragment.onGoingFloorPosition = position
            fragment.fragmentCallElevatorBinding?.mvpGoingTo?.value = position
        }
    }

    /**
     * Index 0 and any out-of-range value show the label at index 0; values from 1 to size-1 show
     * that floor's name.
     */
    private class ElevatorFloorFormatter(private val fragment: ElevatorFragment) : MaterialNumberPicker.Formatter {
        override fun format(value: Int): String {
            return if (value >= 1 && value < fragment.onGoingFloorNameList.size) {
                fragment.onGoingFloorNameList[value]
            } else {
                fragment.onGoingFloorNameList[0]
            }
        }
    }

    /** The NFC sheets' Done: the resident leaves the screen (to tap the terminal again). */
    private class TimeOutActionListener(private val fragment: ElevatorFragment) : AlertBottomSheetFragment.ActionClickListener {
        override fun onActionClick() {
            fragment.activity?.onBackPressed()
        }
    }

    /**
     * Done on the no-floor sheet leaves the screen.
     */
    private class NoFloorActionListener(private val fragment: ElevatorFragment) : AlertBottomSheetFragment.ActionClickListener {
        override fun onActionClick() {
            fragment.activity?.onBackPressed()
        }
    }

    private class CallElevatorErrorActionListener(private val fragment: ElevatorFragment) :
        AlertBottomSheetFragment.ActionClickListener {
        /**
         * Done on the call-error sheet leaves the screen.
         */
        override fun onActionClick() {
            fragment.activity?.onBackPressed()
        }
    }
    // end region

    companion object {
        /**
         * A bundle containing "terminal_id" makes isNfcTap true for the new screen.
         */
        fun newInstance(bundle: Bundle?): ElevatorFragment {
            return ElevatorFragment().apply {
                arguments = bundle
            }
        }
    }
}
