package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddVisitorsBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.GuestResponse
import com.garlero.riseliving.models.resident.visitors.GuestScheduleRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.utils.TimeUtil
import retrofit2.Call
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * The schedule of a guest (id in "service_id"; first_name and last_name for the title): a
 * permanent pass, one day's visit, or a visit over a date range (VisitInfoRVAdapter's pass type 2,
 * option 1) or on days of the week within such a range (option 2), whose end cannot be chosen
 * before its start. Saving sets it on the server. Reached right after adding a
 * guest ("guest_id" set too): then the resident returns to the guest list, which shows the new
 * guest; from the guest's details (editing the schedule) it returns there.
 */
class GuestDetailsScheduleActivity : BaseActivity() {

    lateinit var binding: ActivityAddVisitorsBinding
    var serviceId = ""

    /** The day of a one-day visit; tomorrow until the user picks another. */
    val visitDay: Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }

    /** The first and last day of a date range; both tomorrow until the user picks others. */
    val rangeStart: Calendar = visitDay.clone() as Calendar
    val rangeEnd: Calendar = visitDay.clone() as Calendar

    /** The checked days of a weekly visit (Calendar.SUNDAY to Calendar.SATURDAY). */
    val weekDays = sortedSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddVisitorsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        serviceId = intent.getStringExtra("service_id") ?: intent.getStringExtra("guest_id").orEmpty()
        binding.tvGuestName.text = listOfNotNull(
            intent.getStringExtra("first_name"), intent.getStringExtra("last_name")
        ).joinToString(" ")

        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.rgSchedule.setOnCheckedChangeListener { _, _ -> showVisitDay() }
        binding.tvVisitDate.setOnClickListener {
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                visitDay.set(year, month, dayOfMonth)
                showVisitDay()
            }, visitDay.get(Calendar.YEAR), visitDay.get(Calendar.MONTH), visitDay.get(Calendar.DAY_OF_MONTH)).apply {
                datePicker.minDate = System.currentTimeMillis() - 1000
            }.show()
        }
        binding.tvStartDate.setOnClickListener {
            pickDay(rangeStart, System.currentTimeMillis() - 1000) {
                // An end before the new start moves to the start.
                if (rangeEnd.before(rangeStart)) rangeEnd.timeInMillis = rangeStart.timeInMillis
            }
        }
        // The end cannot be chosen before the start's day.
        binding.tvEndDate.setOnClickListener { pickDay(rangeEnd, startOfDay(rangeStart).timeInMillis) {} }
        val dayNames = DateFormatSymbols.getInstance().shortWeekdays
        for (day in Calendar.SUNDAY..Calendar.SATURDAY) {
            binding.llWeekDays.addView(CheckBox(this).apply {
                text = dayNames[day]
                setOnCheckedChangeListener { _, checked -> if (checked) weekDays.add(day) else weekDays.remove(day) }
            })
        }
        binding.tvSave.setOnClickListener { saveSchedule() }
        showVisitDay()
    }

    private fun pickDay(day: Calendar, minDate: Long, picked: () -> Unit) {
        DatePickerDialog(this, { _, year, month, dayOfMonth ->
            day.set(year, month, dayOfMonth)
            picked()
            showVisitDay()
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).apply {
            datePicker.minDate = minDate
        }.show()
    }

    private fun showVisitDay() {
        val isOneDay = binding.rbOneDay.isChecked
        val isDateRange = binding.rbDateRange.isChecked || binding.rbWeekly.isChecked
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
        binding.tvVisitDate.setVisible(isOneDay)
        binding.tvVisitDate.text = format.format(visitDay.time)
        binding.tvStartDate.setVisible(isDateRange)
        binding.tvStartDate.text = getString(R.string.guests_start_date) + ": " + format.format(rangeStart.time)
        binding.tvEndDate.setVisible(isDateRange)
        binding.tvEndDate.text = getString(R.string.guests_end_date) + ": " + format.format(rangeEnd.time)
        binding.llWeekDays.setVisible(binding.rbWeekly.isChecked)
    }

    private fun startOfDay(day: Calendar): Calendar = (day.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    private fun endOfDay(day: Calendar): Calendar = startOfDay(day).apply {
        set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59)
    }

    private fun saveSchedule() {
        val request = GuestScheduleRequest()
        if (!binding.rbPermanent.isChecked) {
            // One day runs from the start to the end of that day; a range (weekly too) from the
            // start of its first day to the end of its last.
            val isOneDay = binding.rbOneDay.isChecked
            request.isPermanent = false
            request.startDate = TimeUtil.msToServerFormat(startOfDay(if (isOneDay) visitDay else rangeStart).timeInMillis)
            request.endDate = TimeUtil.msToServerFormat(endOfDay(if (isOneDay) visitDay else rangeEnd).timeInMillis)
            if (binding.rbWeekly.isChecked) request.days = weekDays.toList()
        } else {
            request.isPermanent = true
        }
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.scheduleGuest(serviceId, request), object : OnCallbackListener<GuestResponse> {
            override fun onResponse(response: GuestResponse?) {
                hideProgress()
                if (intent.getStringExtra("guest_id") != null && dataManager.isResident) {
                    // Back to the guest list (closing the add-guest screens), which reloads on resume.
                    startActivity(Intent(this@GuestDetailsScheduleActivity, VisitorsPagerActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                }
                finish()
            }

            override fun onFailure(call: Call<GuestResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(model)
            }
        })
    }
}
