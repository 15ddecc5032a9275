/*
 * Lists visitor categories taken from an activity-shared VisitorViewModel and lets the user select
 * exactly one. The choice is stored back into the view model slot named by the "category_type"
 * argument. newInstance supplies that argument, and onViewCreated reads it, copies the list,
 * preselects the matching item and wires the adapter. Row taps move the single selection. The done
 * button hands the selected item, or null, to the matching setter. Both back and done dismiss the
 * parent bottom sheet, and onResume logs a resident or staff analytics screen name.
 */
package com.garlero.riseliving.ui.common.visitor

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.FragmentVisitorCategoryBinding
import com.garlero.riseliving.models.common.visitor.VisitorCategoryData
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.visitor.adaptor.VisitorCategoryAdapter
import com.garlero.riseliving.ui.common.visitor.viewmodel.VisitorViewModel
import com.garlero.riseliving.utils.Constants
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class VisitorCategoryFragment : BaseFragment() {
    /**
     * Stays empty when the argument is absent. Once set, it chooses both the preselected item and
     * which view model setter runs on done.
     */
    private var visitorCategoryType = ""
    /**
     * Scoped to the hosting activity, so the list read here and the values set on done are shared
     * with other fragments of that activity.
     */
    private val visitorViewModel: VisitorViewModel by activityViewModels()
    private var fragmentVisitorCategoryBinding: FragmentVisitorCategoryBinding? = null
    /**
     * addAll copies only references, so isSelected changes made here also change the items held in
     * the view model's list.
     */
    private var visitorCategoryList = ArrayList<VisitorCategoryData>()
    private var visitorCategoryAdapter: VisitorCategoryAdapter? = null

    companion object {
        /**
         * Returning the instance value of the fragment
         * @param args Arguments we are setting in bundle
         * @return VisitorCategoryFragment : Instance of the fragment
         */
        fun newInstance(args: Bundle): VisitorCategoryFragment {
            val fragment = VisitorCategoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentVisitorCategoryBinding = FragmentVisitorCategoryBinding.inflate(inflater, container, false)
        return when (context) {
            null -> fragmentVisitorCategoryBinding?.root
            else -> fragmentVisitorCategoryBinding?.root
        }
    }

    override fun onResume() {
        super.onResume()
        /** Settings screen name in firebase analytics **/
        sendFirebaseAnalyticsScreenView(
            when {
                // Checked on every resume, so the logged screen name follows the current resident
                // or staff state.
                dataManager.isResident() -> {
                    analyticsNames.residentVisitorCategorySelectFragment
                }
                else -> {
                    analyticsNames.staffVisitorCategorySelectFragment
                }
            })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /** Getting arguments if we set using bundle **/
        arguments?.let {
            /** Getting specific value from bundle **/
            it.getString("category_type")?.let { type -> visitorCategoryType = type }
        }
        visitorViewModel.getVisitorDataList()?.let { visitorCategories ->
            visitorCategoryList.clear()
            visitorCategoryList.addAll(visitorCategories)
            // All flags are cleared first, because the shared items may keep isSelected from an
            // earlier use. find then marks only the first item whose value equals the type,
            // leaving at most one selected. If nothing matches, no item is selected.
            visitorCategoryList.forEach { it.isSelected = false }
            visitorCategoryList.find { it.value == visitorCategoryType }?.isSelected = true
            fragmentVisitorCategoryBinding?.rvData?.layoutManager = WrapContentLinearLayoutManager(context)
            visitorCategoryAdapter = VisitorCategoryAdapter(context, visitorCategoryList, object :
                OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    // Positions outside the list, such as a negative index, are ignored rather
                    // than throwing.
                    if (position in 0 until visitorCategoryList.size) {
                        visitorCategoryList.forEach { it.isSelected = false }
                        visitorCategoryList[position].isSelected = true
                        // The whole list is refreshed because both the old and the new selected
                        // rows change.
                        visitorCategoryAdapter?.notifyDataSetChanged()
                    }
                }
            })
            fragmentVisitorCategoryBinding?.rvData?.adapter = visitorCategoryAdapter
        }
        // Leaves without saving. This does nothing when the parent is not a
        // BottomSheetDialogFragment.
        fragmentVisitorCategoryBinding?.ivBack?.setOnClickListener {
            (parentFragment as? BottomSheetDialogFragment)?.dismiss()
        }

        fragmentVisitorCategoryBinding?.ivDone?.setOnClickListener {
            var categorySelect: VisitorCategoryData? = null
            // Stays null when no item is selected, and that null is then passed to the setter.
            visitorCategoryList.find { it.isSelected }?.let {
                categorySelect = it
            }
            // Only these three types save a value. Any other type skips saving but still
            // dismisses.
            when (visitorCategoryType) {
                Constants.VisitorCategory.PRE_CONSTRUCTION -> visitorViewModel.setPreConstructionData(categorySelect)
                Constants.VisitorCategory.REASON_FOR_VISITING -> visitorViewModel.setReasonForVisitingData(categorySelect)
                Constants.VisitorCategory.PARKING_INFO -> visitorViewModel.setParkingInfoData(categorySelect)
            }
            (parentFragment as? BottomSheetDialogFragment)?.dismiss()
        }
    }
}
