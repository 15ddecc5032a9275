/*
 * Lets staff pick reservation statuses before returning to the filter screen. onCreate loads the
 * statuses from BaseUtil and the incoming ids from the "selected_items" argument, and initAdapter
 * ticks each status that owns any of those ids. Taps toggle the row's ids in selectedList and
 * update the adapter row. Apply publishes selectedList through applyStatusFilterLiveData on the
 * activity-scoped view model and then goes back, while the back icon leaves without publishing.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels

import com.garlero.riseliving.databinding.FragmentStatusFilterBinding
import com.garlero.riseliving.models.common.reservations.ReservationStatusModel
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import java.util.ArrayList

class StatusFilterFragment : BaseFragment() {

    var statusList: ArrayList<ReservationStatusModel> = ArrayList()
    /**
     * Holds status ids, not status names; one status can cover several ids.
     */
    private var selectedList: ArrayList<String> = ArrayList()
    var statusFilterAdapter: StatusFilterAdapter? = null
    private var fragmentStatusFilterBinding: FragmentStatusFilterBinding? = null
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    companion object {
        fun newInstance(bundle: Bundle): StatusFilterFragment {
            //this method is used to pass the argument data to this fragment
            val fragment = StatusFilterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a context the list stays empty and no rows are shown.
        context?.let {
            statusList = BaseUtil.getStatusFilterList(it)
        }

        // The argument list is used as it is, not copied, so the toggles below change that list
        // object.
        arguments?.getSerializable("selected_items", ArrayList::class.java)?.let {
            selectedList = it as ArrayList<String>
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        fragmentStatusFilterBinding = FragmentStatusFilterBinding.inflate(inflater, container, false)

        // Both branches return the inflated root.
        context?.let {
            return fragmentStatusFilterBinding?.root

        } ?: return this.fragmentStatusFilterBinding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffStatusFilter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentStatusFilterBinding?.ivBack?.setOnClickListener {
            this.requireActivity().onBackPressedDispatcher.onBackPressed()

        }

        // Setting value notifies the parent's observer, which replaces its status selection with
        // this list when its view is active.
        fragmentStatusFilterBinding?.btnApply?.setOnClickListener {
            reservationSharedViewModel.applyStatusFilterLiveData.value = selectedList
            this.requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        initAdapter()
    }

    fun initAdapter() {
        val updatedStatusList = ArrayList<ReservationStatusModel>()

        // A status is marked selected when any one of its ids is in selectedList.
        statusList.forEach {
            it?.idList?.forEach { id ->
                if (selectedList.contains(id))
                    it.isSelected = true
            }
            updatedStatusList.add(it)
        }
        statusFilterAdapter = StatusFilterAdapter(
            updatedStatusList,
            object : OnStatusFilterListItemClickListener {
                override fun onItemClick(position: Int, idList: ArrayList<String>) {
                    handleClick(position, idList)
                }
            })

        fragmentStatusFilterBinding?.rvData?.apply {
            layoutManager =
                WrapContentLinearLayoutManager(context)
            adapter = statusFilterAdapter
        }
    }

    /**
     * Toggles each id on its own. With idList [a, b] and only a selected, a is removed and the row
     * unchecked, then b is added and the row checked again, so the row ends with only b selected.
     */
    fun handleClick(
        position: Int,
        idList: ArrayList<String>
    ) {
        idList.forEach {
            if (selectedList.contains(it)) selectedList.remove(it).also {
                statusFilterAdapter?.updateItem(
                    position,
                    false
                )
            }
            else selectedList.add(it).also {
                statusFilterAdapter?.updateItem(
                    position,
                    true
                )
            }
        }
    }
}
