package com.garlero.riseliving.ui.resident.events.addEvent

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNewEventBinding
import com.garlero.riseliving.models.resident.events.AddEventRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.repository.EventRepository
import com.garlero.riseliving.ui.util.AppConstants
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utility
import java.util.Calendar

/**
 * Adds an event (or edits one: extras isEdit and service_id): its title, description, place,
 * start and end, all-day and RSVP. An event without a title, or one that ends before it starts,
 * is refused before anything is sent. On success the screen closes with the event's id
 * (service_id) and IS_EDITED set.
 */
class NewEventActivity : BaseActivity() {

    lateinit var binding: ActivityNewEventBinding

    private val eventRepository by lazy { EventRepository(applicationContext, App.dataManager, App.appComponent.serverAPI) }
    private var isEventEdit = false
    private var eventId = ""
    private val dateFrom: Calendar = Calendar.getInstance().apply {
        add(Calendar.HOUR_OF_DAY, 1)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    private val dateTo: Calendar = (dateFrom.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, 1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewEventBinding.inflate(layoutInflater)
        setContentView(binding.root)

        isEventEdit = intent.getBooleanExtra("isEdit", false)
        eventId = intent.getStringExtra("service_id") ?: ""
        binding.tvToolbarTitle.setText(if (isEventEdit) R.string.event_edit_event else R.string.event_new_event)

        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.tvStartDate.setOnClickListener { chooseDateTime(dateFrom, binding.tvStartDate) }
        binding.tvEndDate.setOnClickListener { chooseDateTime(dateTo, binding.tvEndDate) }
        binding.btnSave.setOnClickListener { saveEvent() }
        showDates()

        if (isEventEdit && eventId.isNotEmpty()) {
            eventRepository.getEventDetail(eventId).observe(this) { response ->
                val event = response.eventData ?: return@observe displayErrorSnackBar(response.errorMessage)
                binding.etEventTitle.setText(event.title)
                binding.etEventDescription.setText(event.description)
                binding.etEventLocation.setText(event.location)
                binding.swAllDay.isChecked = event.allDayEvent
                binding.swRsvp.isChecked = event.eventRsvp
                TimeUtil.getDateFromServerType(event.timefrom)?.let { dateFrom.time = it }
                TimeUtil.getDateFromServerType(event.timeto)?.let { dateTo.time = it }
                showDates()
            }
        }
    }

    private fun showDates() {
        binding.tvStartDate.text = TimeUtil.msToFormat(dateFrom.timeInMillis, "MMM d, yyyy h:mm a")
        binding.tvEndDate.text = TimeUtil.msToFormat(dateTo.timeInMillis, "MMM d, yyyy h:mm a")
    }

    private fun chooseDateTime(calendar: Calendar, view: TextView) {
        DatePickerDialog(this, { _, year, month, day ->
            calendar.set(year, month, day)
            TimePickerDialog(this, { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                showDates()
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show()
            view.text = TimeUtil.msToFormat(calendar.timeInMillis, "MMM d, yyyy h:mm a")
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun saveEvent() {
        val title = binding.etEventTitle.text?.toString()?.trim().orEmpty()
        if (title.isEmpty()) {
            binding.etEventTitle.error = getString(R.string.event_enter_title)
            showDialogAlert(getString(R.string.event_enter_title))
            return
        }
        if (dateTo.before(dateFrom)) {
            showDialogAlert(getString(R.string.event_end_before_start))
            return
        }
        val request = AddEventRequest()
        request.addEventData.serviceId = eventId
        request.addEventData.title = title
        request.addEventData.description = binding.etEventDescription.text?.toString()?.trim()
        request.addEventData.location = binding.etEventLocation.text?.toString()?.trim()
        request.addEventData.allDayEvent = binding.swAllDay.isChecked
        request.addEventData.rsvp = binding.swRsvp.isChecked
        request.addEventData.isCommentAllowed = true
        request.addEventData.timefrom = TimeUtil.msToServerFormat(dateFrom.timeInMillis)
        request.addEventData.timeto = TimeUtil.msToServerFormat(dateTo.timeInMillis)

        showProgress()
        binding.btnSave.isEnabled = false
        val result: MutableLiveData<EventDetailResponse> = eventRepository.eventProcessing(isEventEdit, request)
        result.observe(this) { response ->
            hideProgress()
            binding.btnSave.isEnabled = true
            val event = response.eventData
            if (!response.errorMessage.isNullOrEmpty() || event == null) {
                showDialogAlert(response.errorMessage ?: getString(R.string.common_something_went_wrong))
                return@observe
            }
            // The lists showing events take the added or changed one from the server again.
            Utility.fragmentEventItem = event
            Utility.isRefreshData = true
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("service_id", event.id)
                putExtra(AppConstants.IS_EDITED, true)
            })
            finish()
        }
    }
}
