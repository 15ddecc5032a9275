/*
 * Shows two lists of door locks, nearby and online, fed by a view model shared with the host
 * activity, and lets a tap on a row request an unlock. onViewCreated builds both adapters before
 * subscribing to the view model's two list LiveData. Each emission is copied into the
 * fragment-owned backing lists that the adapters already hold, and the adapters are then notified.
 * Each list update also posts its count to the view model and decides whether the whole background
 * panel shows. Taps go through unlockDevice with the matching list, and the LiveData it gets back
 * is observed against the view lifecycle.
 */
package com.garlero.riseliving.ui.resident.automation.schlage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSchlageDoorListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class SchlageDoorFragment : BaseFragment(), OnItemClickListener  {

    private var rvAdapterNearBy: SchlageDoorAdapter? = null
    private var rvAdapterOnline: SchlageDoorAdapter? = null
    private var binding: FragmentSchlageDoorListBinding? = null

    /**
     * activityViewModels returns the same SchlageViewModel instance to every fragment of the host
     * activity, so the lists and counts outlive this fragment's view.
     */
    private val schlageViewModel: SchlageViewModel by activityViewModels()
    /**
     * Both lists are handed to the adapters by reference in initAdapter. They must be cleared and
     * refilled in place, not reassigned, or the adapters would keep showing the old list.
     */
    var deviceItemListOnline: ArrayList<SchlageDevice> = arrayListOf()
    var deviceItemListNearby: ArrayList<SchlageDevice> = arrayListOf()
    var itemPosition: Int = -1

    // Refreshes the online door list once an unlock request reports back
    private val unlockDeviceObserver = Observer<Any?> {
        rvAdapterOnline?.notifyDataSetChanged()
    }

    companion object {
        fun newInstance() = SchlageDoorFragment()
    }

    /**
     * Must run after onCreateView has set binding, because every binding access is null-safe and
     * would silently do nothing otherwise. Nearby taps use an anonymous listener tied to the
     * nearby list, while online taps use this fragment's onClick.
     */
    fun initAdapter() {
        context?.let { context ->
            rvAdapterNearBy = SchlageDoorAdapter(
                context, false, null, dataManager, deviceItemListNearby,
                childFragmentManager, null, object : OnItemClickListener {
                    override fun onClick(position: Int) = unlockDevice(deviceItemListNearby, position)
                }
            )
            binding?.rvDataNearBy?.adapter = rvAdapterNearBy
            binding?.rvDataNearBy?.layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // A change duration of zero removes the change animation, so the frequent full
            // refreshes redraw rows without animating.
            binding?.rvDataNearBy?.itemAnimator?.changeDuration = 0

            rvAdapterOnline = SchlageDoorAdapter(
                context, false, null, dataManager, deviceItemListOnline,
                childFragmentManager, null, this
            )
            binding?.rvDataOnline?.adapter = rvAdapterOnline
            binding?.rvDataOnline?.layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            binding?.rvDataOnline?.itemAnimator?.changeDuration = 0
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSchlageDoorListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The select_door_staff string is the format pattern, and its argument is the access_door
        // string lower-cased in the app's chosen locale.
        context?.resources?.getString(R.string.select_door_staff)?.let { resources ->
            binding?.tvHeading?.text = String.format(
                resources, context?.resources?.getString(R.string.access_door)?.lowercase(LocaleHelper.getLocale())
            )
        }
        initAdapter()
        onContentLoadStart()
        schlageViewModel.observeOnSchlageDoorListNearby().observe(viewLifecycleOwner, {
            setDoorListNearby(it)
        })

        schlageViewModel.observeOnSchlageDoorListOnline().observe(viewLifecycleOwner, {
            setDoorListOnline(it)
        })
    }

    fun setDeviceListVisibility() {
        // The panel hides only when both lists are empty. One non-empty list keeps it visible.
        if (deviceItemListNearby.isNullOrEmpty() && deviceItemListOnline.isNullOrEmpty()) {
            binding?.clBackground?.gone()
        } else {
            binding?.clBackground?.visible()
        }
    }

    fun setDoorListNearby(list: ArrayList<SchlageDevice>?) {
        if (!list.isNullOrEmpty()) {
            binding?.tvHeadingNearBy?.visible()
            binding?.rvDataNearBy?.visible()
            deviceItemListNearby.clear()
            deviceItemListNearby.addAll(list)
            // The online setter posts into the same LiveData, so its value is the count of
            // whichever list updated last.
            schlageViewModel.mutableSchlage.postValue(deviceItemListNearby.size)
            rvAdapterNearBy?.notifyDataSetChanged()
        } else {
            deviceItemListNearby.clear()
            rvAdapterNearBy?.notifyDataSetChanged()
            binding?.tvHeadingNearBy?.gone()
            binding?.rvDataNearBy?.gone()
        }

        setDeviceListVisibility()
    }

    fun setDoorListOnline(lockList: ArrayList<SchlageDevice>?) {
        if (!lockList.isNullOrEmpty()) {
            // The whole unfiltered list reaches dbHelper, including entries whose isLock is false
            // or null.
            dbHelper.updateArrayListDBAsync(lockList)
            binding?.tvHeadingOnline?.visible()
            binding?.rvDataOnline?.visible()
            deviceItemListOnline.clear()
            // Only entries whose isLock is exactly true are kept, and null counts as not a lock.
            // For example, three devices with true, false and null leave one row, and the posted
            // count is 1.
            deviceItemListOnline.addAll(lockList.filter { it.isLock == true })
            schlageViewModel.mutableSchlage.postValue(deviceItemListOnline.size)
            rvAdapterOnline?.notifyDataSetChanged()
        } else {
            deviceItemListOnline.clear()
            rvAdapterOnline?.notifyDataSetChanged()
            binding?.tvHeadingOnline?.gone()
            binding?.rvDataOnline?.gone()
        }

        setDeviceListVisibility()
    }

    /**
     * Online rows reach this through the listener that initAdapter gave the online adapter.
     */
    override fun onClick(itemPostion: Int) = unlockDevice(deviceItemListOnline, itemPostion)

    /** Unlocks the door of the tapped row of a list (online or nearby). */
    private fun unlockDevice(list: ArrayList<SchlageDevice>, itemPostion: Int) {
        // Positions outside the list are ignored, such as -1 or an index past a list that has
        // since shrunk.
        if(itemPostion in 0 until list.size) {
            // Each tap creates a new LiveData, which stays observed by the shared observer until
            // the view is destroyed.
            schlageViewModel.unlockSchlageDevice(deviceId = list[itemPostion].id, itemPosition = itemPostion)
                .observe(viewLifecycleOwner, unlockDeviceObserver)
        }
    }

    /** The door lists' visibility (View.VISIBLE / GONE / INVISIBLE) as the card shows or hides them. */
    fun setDoorVisibility(visibility: Int) {
        binding?.root?.visibility = visibility
    }

    fun updateDoorList() {
        // Redraws the nearby rows from their current backing list; the online adapter is not
        // touched.
        rvAdapterNearBy?.notifyDataSetChanged()
    }

}
