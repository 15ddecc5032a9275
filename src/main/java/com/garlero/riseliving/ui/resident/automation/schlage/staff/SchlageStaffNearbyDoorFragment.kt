/*
 * Shows one door type's nearby doors in a view-bound layout. The list arrives through the
 * doorListNearby property, and newInstance stores the door type in the fragment arguments under
 * DOOR_TYPE.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.staff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.FragmentSchlageStaffNearByDoorBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice

/**
 * The staff's Schlage doors found nearby for one door type (1 common, 2 unit doors); the door
 * tab hands the list over (doorListNearby).
 */
class SchlageStaffNearbyDoorFragment : BaseFragment() {

    private var binding: FragmentSchlageStaffNearByDoorBinding? = null
    val nearbySchlageDoorList = ArrayList<SchlageDevice>()

    /**
     * Setting it copies the items into the single backing list, so the list object stays the same
     * for anyone holding it. The getter returns that list itself, not a copy.
     */
    var doorListNearby: ArrayList<SchlageDevice>
        get() = nearbySchlageDoorList
        set(value) {
            nearbySchlageDoorList.clear()
            nearbySchlageDoorList.addAll(value)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSchlageStaffNearByDoorBinding.inflate(inflater, container, false)
        // Null only if inflation left no binding.
        return binding?.root
    }

    companion object {
        fun newInstance(doorType: Int) = SchlageStaffNearbyDoorFragment().apply {
            arguments = Bundle().apply { putInt("DOOR_TYPE", doorType) }
        }
    }
}
