/*
 * Dialog with a heading and a floor picker that reports the chosen floor once the user goes idle.
 * setListener supplies the heading, floor names and listener, and onViewCreated uses them to fill
 * the picker with indices shown as names. One Runnable posted on a Handler acts as an inactivity
 * timer: each touch or picker scroll restarts a 1.5 s countdown, and when it ends the floor name
 * and index go to the listener and the dialog dismisses. Closing the dialog or destroying its view
 * cancels the countdown.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlero.riseliving.databinding.FragmentLargeElevatorBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment

import java.util.ArrayList

class CurrentFloorZoomFragment : BaseDialogFragment() {

    /**
     * These three fields are set only through setListener and read in onViewCreated, so
     * setListener must run before the view is created.
     */
    private var floorNameList : ArrayList<String>? = null
    private var headerName : String? = null
    private var selectedFloorListener : SelectedFloorListener? = null
    private var fragmentLargeElevatorBinding : FragmentLargeElevatorBinding? = null

    private var handler: Handler? = null
    private var myRunnable: Runnable? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentLargeElevatorBinding = FragmentLargeElevatorBinding.inflate(inflater, container, false)
        if (context == null) return fragmentLargeElevatorBinding?.root
        return fragmentLargeElevatorBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        handler = Handler()
        // Once the user stops interacting, report the floor shown in the picker and close
        myRunnable = Runnable {
            // The picker value is the index into floorNameList; 0 is used if the binding is
            // already gone.
            val position = fragmentLargeElevatorBinding?.mvpCurrentFloor?.value ?: 0
            // getOrNull and orEmpty give an empty name instead of throwing when the list is null
            // or shorter than the index.
            selectedFloorListener?.onSetValue(floorNameList?.getOrNull(position).orEmpty(), position)
            dismiss()
        }

        fragmentLargeElevatorBinding?.tvHeading?.text = headerName

        floorNameList?.let { list ->
            fragmentLargeElevatorBinding?.mvpCurrentFloor?.minValue = 0
            fragmentLargeElevatorBinding?.mvpCurrentFloor?.maxValue = list.size - 1
            // The formatter shows each index as its floor name, e.g. with ["Lobby", "Gym", "Roof"]
            // the value 2 displays "Roof".
            fragmentLargeElevatorBinding?.mvpCurrentFloor?.setFormatter { value -> list[value] }
        }

        screenTimer()

        fragmentLargeElevatorBinding?.ivClose?.setOnClickListener {
            // Cancel the pending report so closing does not also send a floor to the listener.
            myRunnable?.let { handler?.removeCallbacks(it) }
            dismiss()
        }

        fragmentLargeElevatorBinding?.mainLayout?.setOnTouchListener { _, _ ->
            screenTimer()
            // Returning false leaves the touch unconsumed, so normal touch handling continues.
            false
        }

        fragmentLargeElevatorBinding?.mvpCurrentFloor?.setOnScrollListener { _, _ ->
            screenTimer()
        }
    }

    override fun onDestroyView() {
        // Keeps a pending report from firing after the view and its binding are torn down.
        myRunnable?.let { handler?.removeCallbacks(it) }
        super.onDestroyView()
    }

    /**
     * Removing before posting keeps at most one report pending, so it fires 1500 ms after the most
     * recent call.
     */
    fun screenTimer() {
        myRunnable?.let {
            handler?.removeCallbacks(it)
            handler?.postDelayed(it, 1500L)
        }
    }

    fun setListener(
        headerName : String?,
        floorNameList : ArrayList<String>,
        selectedFloorListener : SelectedFloorListener
    ){
        this.selectedFloorListener = selectedFloorListener
        this.floorNameList = floorNameList
        this.headerName = headerName
    }

    interface SelectedFloorListener {
        fun onSetValue(value : String, position : Int)
    }

    companion object {
        const val TAG = "CurrentFloorZoomFragment"
    }
}
