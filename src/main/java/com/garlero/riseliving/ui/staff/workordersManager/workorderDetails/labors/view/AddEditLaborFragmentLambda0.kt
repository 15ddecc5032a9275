/*
 * Shared observer whose classId picks the screen it serves. For id 0 it turns a labor list Result
 * into the rate dropdown entries and, in edit mode, fills the form from the shared view model's
 * laborData. For any other id it takes a raw ListSlotAvailabilityResponse rather than a Result,
 * shows the slots and caches a copy under the selected date.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view

import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import com.norvevik.mobileaccesscore.`m0$$ExternalSyntheticLambda4`
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.models.common.workorders.LaborListResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view.SlotBasedAmenityBookingFragment
import kotlin.math.roundToInt

/**
 * Shared observer: class id 0 handles the labor list result of [AddEditLaborFragment],
 * any other id handles the slot availability of [SlotBasedAmenityBookingFragment].
 */
class AddEditLaborFragmentLambda0(val fragment: BaseFragment, val classId: Int) : Observer<Any> {

  override fun onChanged(value: Any) {
    when (classId) {
      0 -> {
        val fragment = this.fragment as AddEditLaborFragment
        val result = value as Result<*>
        // Progress is hidden first, so Loading shows it again while Success and Failure leave it
        // hidden.
        fragment.hideProgress()
        when (result) {
          is Result.Loading -> fragment.showProgress()
          is Result.Success -> {
            val laborListResponseData = (result.data as LaborListResponse).laborListResponseData
            val laborList = laborListResponseData?.laborList
            if (laborList != null) {
              // Both lists are appended to rather than replaced, in the same order, so each
              // Success adds to what earlier emissions stored.
              if (fragment.laborList == null) {
                fragment.laborList = ArrayList()
              }
              fragment.laborList?.addAll(laborList)
              for (labor in laborList) {
                fragment.laborsNameList.add(labor.labor)
              }
              // Runs after the names are in place, so it sees the updated list.
              fragment.updateSelectedPositionLabor()
              val context = fragment.context
              // Without a context the adapter is null, and setAdapter(null) leaves the dropdown
              // with no entries.
              val adapter = if (context != null) {
                ArrayAdapter(context, R.layout.simple_list_item_1_black, fragment.laborsNameList)
              } else {
                null
              }
              fragment.binding?.etLaborRate?.setAdapter(adapter)
              // Prefilling happens only when the isEdit argument is true and the binding still
              // exists.
              if (fragment.arguments?.getBoolean("isEdit") == true) {
                val binding = fragment.binding
                if (binding != null) {
                  val laborData = fragment.sharedWorkOrderViewModel.laborData
                  fragment.labor = laborData
                  if (laborData != null) {
                    val laborRateId = laborData.laborRateId
                    // A null laborRateId keeps the fragment's current value, which the name lookup
                    // below then uses.
                    if (laborRateId != null) {
                      fragment.laborRateId = laborRateId
                    }
                    binding.etNotes.setText(laborData.notes)
                    binding.switchMarkupTaxRate.isChecked = laborData.laborRate?.isMarkupRate == true
                    binding.switchBasicTax.isChecked = laborData.laborRate?.isTaxable == true
                    binding.switchBillable.isChecked = laborData.isBillable
                    // A missing IS_CHANGE_LABOR_DISABLE key locks the rate field the same way as
                    // true, so only an explicit false leaves it editable.
                    if (fragment.arguments?.containsKey("IS_CHANGE_LABOR_DISABLE") == true) {
                      if (fragment.arguments?.getBoolean("IS_CHANGE_LABOR_DISABLE") == true) {
                        binding.etLaborRate.isClickable = false
                        binding.etLaborRate.alpha = 0.6f
                        binding.etLaborRate.isEnabled = false
                        fragment.disableDropImage(binding.ivLaborRate)
                      }
                    } else {
                      binding.etLaborRate.isClickable = false
                      binding.etLaborRate.alpha = 0.6f
                      binding.etLaborRate.isEnabled = false
                      fragment.disableDropImage(binding.ivLaborRate)
                    }
                    val hours = laborData.hours
                    if (hours != null) {
                      // The whole part becomes the hour and the remainder becomes minutes. For
                      // example, 2.75 gives hour 2 and minute round(165 - 120) = 45, which selects
                      // the list entries at positions 3 and 46.
                      val floatValue = hours.toFloat()
                      val hour = (floatValue / 1).toInt()
                      val minute = (floatValue * 60 - hour * 60).roundToInt()
                      // Both lists start with a placeholder entry, hence the offset of one
                      fragment.addEditLaborViewModel.laborSelectedHour = fragment.laborHoursList[hour + 1]
                      fragment.addEditLaborViewModel.laborSelectedMinute = fragment.laborMinsList[minute + 1]
                      binding.actHour.setText(fragment.addEditLaborViewModel.laborSelectedHour)
                      binding.actMinute.setText(fragment.addEditLaborViewModel.laborSelectedMinute)
                    }
                  }
                  // Shows the labor name only when exactly one entry matches the rate id
                  binding.etLaborRate.setText(
                    fragment.laborList?.singleOrNull { it.id == fragment.laborRateId }?.labor
                  )
                  // Runs last, after the rate id, switches and time fields are set, so the
                  // calculation reads the prefilled state.
                  fragment.calculateDataForEdit()
                }
              }
            }
          }
          is Result.Failure -> fragment.displayError(result.exception.message)
        }
      }
      else -> {
        // The value here is the response itself, not wrapped in Result, so there is no loading or
        // failure branch.
        val fragment = this.fragment as SlotBasedAmenityBookingFragment
        val response = value as ListSlotAvailabilityResponse
        // The loader is hidden and the runnable is posted to the refresh layout before the
        // response is checked, so this happens on errors too.
        fragment.fragmentSlotBookingBinding?.pbLoader?.gone()
        fragment.fragmentSlotBookingBinding?.refreshLayout?.post(`m0$$ExternalSyntheticLambda4`(fragment, 1))
        // A null slotsList is shown as an error with the response message, while an empty list
        // counts as success and shows the no-slots text.
        if (response.slotsList != null) {
          fragment.slotsList.clear()
          val slotsList = response.slotsList
          if (slotsList != null) {
            fragment.slotsList.addAll(slotsList)
          }
          fragment.slotAmenityAdapter?.notifyDataSetChanged()
          // The cache gets its own copy, so clearing fragment.slotsList on the next response does
          // not empty an earlier date's entry.
          val list = ArrayList<SlotDetail>()
          list.addAll(fragment.slotsList)
          fragment.cacheSlotListMap[fragment.calendarOneDayController.selectedDate] = list
          if (fragment.slotsList.isEmpty()) {
            fragment.fragmentSlotBookingBinding?.tvNoAvailableSlot?.visible()
            val tvNoAvailableSlot = fragment.fragmentSlotBookingBinding?.tvNoAvailableSlot
            if (tvNoAvailableSlot != null) {
              val string = fragment.resources.getString(R.string.reservation_no_time_slots_available)
              // The message is filled from the resource string, with the controller's dateView as
              // the first argument.
              tvNoAvailableSlot.text = String.format(string, fragment.calendarOneDayController.dateView, fragment)
            }
          }
        } else {
          fragment.displayError(response.message)
        }
      }
    }
  }
}
