/*
 * Shows a bottom sheet that lists package rooms and marks the room whose id was passed to
 * setListener. When the view is created, the shared packageRoomList is first filled from the local
 * database cache. It is then filled again when the activity-scoped view model sends locations for
 * the current property. Both paths end in showPackageLocations, which flags the matching room and
 * refreshes the adapter, and row taps go to the view model. setListener should run before the
 * sheet is shown, because the room id, analytics names and dismiss listener are only read
 * afterwards.
 */
package com.garlero.riseliving.ui.staff.packageDetails

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPackageLocationBinding
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.staff.packagesList.adapter.PackageRoomAdapter
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageLocationViewModel
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList

@AndroidEntryPoint(RiseLivingBottomSheetDialogFragment::class)
class PackageLocationByFragment : Hilt_PackageLocationByFragment() {

    var mListener: Listener? = null

    private var fragmentPackageLocationBinding: FragmentPackageLocationBinding? = null

    private var analyticsNames: AnalyticsNames? = null

    private val packageLocationViewModel: PackageLocationViewModel by activityViewModels()

    private var packageRoomId = ""

    val packageRoomList = ArrayList<PackageRoom>()

    private var packageRoomAdapter: PackageRoomAdapter? = null

    /**
     * Null or empty results are ignored, so an empty result from the view model leaves the cached
     * rows on screen.
     */
    private val packageLocationObserver = Observer { packageRoomData: List<PackageRoom>? ->
        if (!packageRoomData.isNullOrEmpty()) {

            // The list is cleared and refilled in place because the adapter holds this same list
            // instance, so notifyDataSetChanged picks up the new contents.
            packageRoomList.clear()
            packageRoomList.addAll(packageRoomData)

            showPackageLocations()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Each time the dialog shows, the Material sheet container is found and forced to the
        // expanded state, so the list opens at full height and not collapsed.
        dialog?.setOnShowListener { dialog1: DialogInterface ->
            val bottomSheetDialog = dialog1 as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        fragmentPackageLocationBinding = FragmentPackageLocationBinding.inflate(inflater, container, false)
        if (context == null)
            return fragmentPackageLocationBinding?.root

        return fragmentPackageLocationBinding?.root
    }

    /**
     * The listener is told before super.onDismiss tears the dialog down.
     */
    override fun onDismiss(dialog: DialogInterface) {
        mListener?.onDismissFragment()

        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        // If setListener was never called, analyticsNames is null, so both the screen name and the
        // names object are passed on as null.
        sendFirebaseAnalyticsScreenView(analyticsNames?.staffPackageEdit, analyticsNames)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is built over packageRoomList itself, not a copy.
        packageRoomAdapter = PackageRoomAdapter(context, packageRoomList)
        val layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        fragmentPackageLocationBinding?.rvPackageRoom?.adapter = packageRoomAdapter
        fragmentPackageLocationBinding?.rvPackageRoom?.layoutManager = layoutManager

        RvItemClickSupport.addTo(fragmentPackageLocationBinding?.rvPackageRoom).setOnItemClickListener { _, position, _ ->
            val item = packageRoomList[position]
            packageLocationViewModel.onPackageRoomClick(item, mRealm, packageRoomList, this@PackageLocationByFragment)
        }

        // The cached list is used only if every entry is a PackageRoom: with 5 entries and one of
        // another type, takeIf gives null and the cache is skipped.
        dbHelper.getObjectListByClassForCacheListWithoutSort(PackageRoom())?.let { data ->
            val packageRoomListFinal = data.filterIsInstance<PackageRoom>()
                .takeIf { it.size == data.size }

            packageRoomListFinal?.let {
                // copyFromRealm returns unmanaged copies, so showPackageLocations can set
                // selectedRoom on them without a Realm write transaction.
                val copyList = mRealm.copyFromRealm(packageRoomListFinal)
                if (!copyList.isNullOrEmpty()) {
                    packageRoomList.clear()
                    packageRoomList.addAll(copyList)
                    showPackageLocations()
                }
            }

        }

        val propertyID = dataManager.propertyId
        propertyID?.let {
            // The fragment itself is the lifecycle owner, and nothing is requested when the
            // property id is null.
            packageLocationViewModel.getPackageLocations(propertyID)?.observe(this, packageLocationObserver)
        }

        (this.view?.parent as View).setBackgroundColor(Color.TRANSPARENT)

        // In portrait only, the sheet's parent gets 8dp side margins and a 10dp bottom margin, and
        // only when its params are CoordinatorLayout params.
        val resources = resources
        val configuration = resources.configuration
        val dps8 = resources.getDimensionPixelSize(R.dimen.dimen_8dp)
        val dps10 = resources.getDimensionPixelSize(R.dimen.dimen_10dp)
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            (this.view?.parent as View).apply {
                if (layoutParams is CoordinatorLayout.LayoutParams) {
                    val marginLayoutParams = layoutParams as CoordinatorLayout.LayoutParams
                    marginLayoutParams.setMargins(dps8, 0, dps8, dps10)
                    layoutParams = marginLayoutParams
                }
            }
        }

        fragmentPackageLocationBinding?.apply {
            tvCancel?.setOnClickListener {
                dismiss()
            }
        }

    }

    /**
     * The values are only stored; they take effect when the list is next shown, on resume for
     * analytics and on dismiss for the listener.
     */
    fun setListener(analyticsNames: AnalyticsNames, listener: Listener, packageRoomId: String) {
        this.packageRoomId = packageRoomId
        mListener = listener
        this.analyticsNames = analyticsNames
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showPackageLocations() {
        // Only the first room whose id equals packageRoomId is flagged, and an empty id matches
        // nothing.
        var selectRoom: PackageRoom? = null
        for (room in packageRoomList) {
            if (packageRoomId.isNotEmpty() && room.id == packageRoomId) {
                selectRoom = room
                break
            }
        }

        selectRoom?.apply {
            selectedRoom = true
        }

        packageRoomAdapter?.notifyDataSetChanged()
    }

    interface Listener {
        fun onPackageSelect()
        fun onDismissFragment()
    }

    /** Told where the packages were delivered: inside the unit or outside it. */
    interface LocationListener {
        /**
         * The two flags report whether the packages went inside or outside the unit.
         */
        fun getSelectedData(deliveredInside: Boolean, deliveredOutside: Boolean)
    }

    private var locationListener: LocationListener? = null

    /**
     * Stores the location callback, replacing any earlier one.
     */
    fun setSelectedFragmentListener(listener: LocationListener) {
        locationListener = listener
    }

    companion object {
        /**
         * Tag string for identifying this fragment.
         */
        const val TAG = "RESIDENT_FRAGMENT"
    }
}
