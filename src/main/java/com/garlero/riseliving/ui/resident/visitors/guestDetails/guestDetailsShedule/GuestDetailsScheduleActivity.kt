package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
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
import java.util.Calendar

/**
 * The schedule of a guest (id in "service_id"; first_name and last_name for the title): a
 * permanent pass, or one day's visit. Saving sets it on the server. Reached right after adding a
 * guest ("guest_id" set too): then the resident returns to the guest list, which shows the new
 * guest; from the guest's details (editing the schedule) it returns there.
 */
class GuestDetailsScheduleActivity : BaseActivity() {

    lateinit var binding: ActivityAddVisitorsBinding
    var serviceId = ""

    /** The day of a one-day visit; tomorrow until the user picks another. */
    val visitDay: Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }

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
        binding.tvSave.setOnClickListener { saveSchedule() }
        showVisitDay()
    }

    private fun showVisitDay() {
        val isOneDay = binding.rbOneDay.isChecked
        binding.tvVisitDate.setVisible(isOneDay)
        binding.tvVisitDate.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(visitDay.time)
    }

    private fun saveSchedule() {
        val request = GuestScheduleRequest()
        if (binding.rbOneDay.isChecked) {
            val start = (visitDay.clone() as Calendar).apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }
            val end = (start.clone() as Calendar).apply {
                set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59)
            }
            request.isPermanent = false
            request.startDate = TimeUtil.msToServerFormat(start.timeInMillis)
            request.endDate = TimeUtil.msToServerFormat(end.timeInMillis)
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
