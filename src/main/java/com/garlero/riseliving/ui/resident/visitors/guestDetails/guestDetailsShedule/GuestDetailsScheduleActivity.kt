package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddVisitorsBinding
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.fetchPassType
import com.garlero.riseliving.models.resident.visitors.GuestResponse
import com.garlero.riseliving.models.resident.visitors.GuestScheduleRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.utils.TimeUtil
import retrofit2.Call
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The schedule of a guest (id in "service_id"; first_name and last_name for the title): its visit,
 * shown by VisitInfoRVAdapter, of a pass type from the pass type sheet: permanent, today or one
 * day between a start and an end time, or between the times over a date range, on days of the
 * week (option 2) or on a day of the month (option 3) within the range. The end day cannot be
 * chosen before the start day, nor the end time before the start time. Saving sets it on the
 * server. Reached right after adding a guest ("guest_id" set too): then the resident returns to
 * the guest list, which shows the new guest; from the guest's details (editing the schedule) it
 * shows the guest's saved visit and returns there.
 */
class GuestDetailsScheduleActivity : BaseActivity() {

    lateinit var binding: ActivityAddVisitorsBinding
    val viewModel: GuestDetailScheduleViewModel by viewModels()
    lateinit var adapter: VisitInfoRVAdapter
    var serviceId = ""

    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** One visit: a permanent pass, its days tomorrow and its times the whole day until the user picks others. */
    val visitList = arrayListOf(
        dayFormat.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.time).let { tomorrow ->
            VisitInfo(
                schedulingType = 3, expanded = true, startTime = "00:00", endTime = "23:59",
                startDateServer = tomorrow, endDateServer = tomorrow, specificDateServer = tomorrow
            )
        }
    )

    /** The pass type sheet's choices: scheduling type and option. */
    private val passTypes = listOf(3 to null, 1 to null, 4 to null, 2 to 1, 2 to 2, 2 to 3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddVisitorsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        serviceId = intent.getStringExtra("service_id") ?: intent.getStringExtra("guest_id").orEmpty()
        binding.tvGuestName.text = listOfNotNull(
            intent.getStringExtra("first_name"), intent.getStringExtra("last_name")
        ).joinToString(" ")

        binding.ivBack.setOnClickListener { onBackPressed() }
        adapter = VisitInfoRVAdapter(visitList, viewModel)
        binding.rvVisits.layoutManager = LinearLayoutManager(this)
        binding.rvVisits.adapter = adapter
        viewModel.visitState.observe(this) { state ->
            if (state != VisitState.Idle) {
                handle(state)
                viewModel.visitState.value = VisitState.Idle
            }
        }
        binding.tvSave.setOnClickListener { saveSchedule() }
        // Editing (not right after adding): the guest's saved visit is shown.
        if (intent.getStringExtra("guest_id") == null) loadSavedVisit()
    }

    /** The guest's first visit as the server keeps it, in the visit row's terms. */
    @SuppressLint("NotifyDataSetChanged")
    private fun loadSavedVisit() {
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getGuestDetails(serviceId), object : OnCallbackListener<GuestResponse> {
            override fun onResponse(response: GuestResponse?) {
                val saved = response?.results?.visits?.firstOrNull() ?: return
                val visit = visitList[0]
                if (saved.isPermanent == true) {
                    visit.schedulingType = 3
                } else {
                    val clock = SimpleDateFormat("HH:mm", Locale.US)
                    val start = Date(TimeUtil.getTimeMsFromServerTime(saved.startDate))
                    val end = Date(TimeUtil.getTimeMsFromServerTime(saved.endDate))
                    visit.startDateServer = dayFormat.format(start)
                    visit.endDateServer = dayFormat.format(end)
                    visit.specificDateServer = visit.startDateServer
                    visit.startTime = clock.format(start)
                    visit.endTime = clock.format(end)
                    visit.days = saved.days
                    visit.dayOfMonth = saved.dayOfMonth
                    visit.option = when {
                        saved.days != null -> 2
                        saved.dayOfMonth != null -> 3
                        visit.startDateServer != visit.endDateServer -> 1
                        else -> null
                    }
                    visit.schedulingType = if (visit.option == null) 4 else 2
                }
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<GuestResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                displayErrorFromErrorModel(model)
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun handle(state: VisitState) {
        when (state) {
            is VisitState.PassType -> {
                val names = passTypes.map { (type, option) ->
                    VisitInfo(schedulingType = type, option = option).apply { fetchPassType(this@GuestDetailsScheduleActivity) }.passType
                }
                AlertDialog.Builder(this)
                    .setTitle(R.string.guests_pass_type)
                    .setItems(names.toTypedArray()) { _, which ->
                        state.info.schedulingType = passTypes[which].first
                        state.info.option = passTypes[which].second
                        adapter.notifyDataSetChanged()
                    }
                    .show()
            }
            is VisitState.StartTime -> pickTime(state.time ?: state.info.startTime) { time ->
                visitList.getOrNull(viewModel.startSchedulingIndex)?.startTime = time
            }
            is VisitState.EndTime -> pickTime(state.time ?: state.info.endTime) { time ->
                val visit = visitList.getOrNull(viewModel.endSchedulingIndex)
                // The end time cannot be before the start time.
                if (visit != null && time < visit.startTime.orEmpty()) {
                    displayErrorSnackBar(getString(R.string.guests_end_time_before_start))
                } else {
                    visit?.endTime = time
                }
            }
            is VisitState.StartDate -> pickDay(state.info.startDateServer, System.currentTimeMillis() - 1000) { day ->
                state.info.startDateServer = day
                // An end before the new start moves to the start.
                if (state.info.endDateServer.orEmpty() < day) state.info.endDateServer = day
            }
            // The end cannot be chosen before the start's day.
            is VisitState.EndDate -> pickDay(state.info.endDateServer, dayAt(state.info.startDateServer, null, 0)) { day ->
                state.info.endDateServer = day
            }
            is VisitState.SpecificDate -> pickDay(state.info.specificDateServer, System.currentTimeMillis() - 1000) { day ->
                state.info.specificDateServer = day
            }
            is VisitState.DeleteVisit -> {
                val visitIndex = visitList.indexOf(state.info)
                if (visitIndex >= 0) {
                    visitList.removeAt(visitIndex)
                    // When a single visit remains, it is opened.
                    if (visitList.size == 1) visitList[0].expanded = true
                    adapter.notifyDataSetChanged()
                }
            }
            VisitState.Idle -> Unit
        }
    }

    private fun pickTime(time: String?, picked: (String) -> Unit) {
        val (hour, minute) = (time ?: "00:00").split(":").map { it.toInt() }
        TimePickerDialog(this, { _, hourOfDay, minuteOfHour ->
            picked(String.format(Locale.US, "%02d:%02d", hourOfDay, minuteOfHour))
            adapter.notifyDataSetChanged()
        }, hour, minute, true).show()
    }

    private fun pickDay(day: String?, minDate: Long, picked: (String) -> Unit) {
        val shown = Calendar.getInstance().apply { timeInMillis = dayAt(day, null, 0) }
        DatePickerDialog(this, { _, year, month, dayOfMonth ->
            picked(dayFormat.format(Calendar.getInstance().apply { set(year, month, dayOfMonth) }.time))
            adapter.notifyDataSetChanged()
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).apply {
            datePicker.minDate = minDate
        }.show()
    }

    /** The moment of [day] ("yyyy-MM-dd", or today) at [clock] ("HH:mm", or the start of the day) and [second]. */
    private fun dayAt(day: String?, clock: String?, second: Int): Long = Calendar.getInstance().apply {
        day?.let { time = dayFormat.parse(it)!! }
        val (hour, minute) = (clock ?: "00:00").split(":").map { it.toInt() }
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, second)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun saveSchedule() {
        val visit = visitList[0]
        val request = GuestScheduleRequest()
        if (visit.schedulingType != 3) {
            // From the first day at the start time to the last day at the end of the end time's minute.
            val (first, last) = when (visit.schedulingType) {
                1 -> null to null
                4 -> visit.specificDateServer to visit.specificDateServer
                else -> visit.startDateServer to visit.endDateServer
            }
            request.isPermanent = false
            request.startDate = TimeUtil.msToServerFormat(dayAt(first, visit.startTime, 0))
            request.endDate = TimeUtil.msToServerFormat(dayAt(last, visit.endTime, 59))
            if (visit.schedulingType == 2 && visit.option == 2) request.days = visit.days.orEmpty()
            if (visit.schedulingType == 2 && visit.option == 3) request.dayOfMonth = visit.dayOfMonth?.toInt()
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
