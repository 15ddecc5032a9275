package com.garlero.riseliving.ui.resident.events.addEvent

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNewEventBinding
import com.garlero.riseliving.models.resident.events.AddEventRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.common.events.repository.EventRepository
import com.garlero.riseliving.ui.common.events.list.model.EventRepeatData
import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerHowLongRepeatFragment
import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerRepeatFragment
import com.garlero.riseliving.ui.util.AppConstants
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utility
import com.garlero.riseliving.visible
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * Adds an event (or edits one: extras isEdit and service_id): its title, description, place,
 * start and end, all-day and RSVP, and how it repeats (never, daily, weekly, monthly, yearly, or
 * custom: every n days, weeks on chosen week days, or months). An event without a title, one that
 * ends before it starts, or a custom repeat without its unit or (weekly) its days is refused
 * before anything is sent. On success the screen closes with the event's id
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

    // The repeat picker's positions: 0 never, 1 daily, 2 weekly, 3 monthly, 4 yearly, 5 custom.
    private var repeatMode = 0
    // A custom repeat's unit (1 = daily, 2 = weekly, 3 = monthly; 0 none yet) and its counts.
    var customRepeatType = 0
    var repeatingDays = 1
    var repeatingWeeks = 1
    var repeatingMonth = 1
    val dayListWeek = ArrayList<DayWeek>()
    var weekDaysAdapter: ArrayAdapter<DayWeek>? = null

    /** A week day of the weekly custom repeat: its label, its rule code (MO..SU), chosen or not. */
    class DayWeek(val name: String, val code: String, var state: Boolean = false)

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
        initRepeat()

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

    private fun initRepeat() {
        val repeatOptions = arrayListOf(getString(R.string.event_repeat_never), getString(R.string.event_repeat_daily),
            getString(R.string.event_repeat_weekly), getString(R.string.event_repeat_monthly),
            getString(R.string.event_repeat_yearly), getString(R.string.event_repeat_custom))
        binding.tvRepeat.text = repeatOptions[repeatMode]
        binding.tvRepeat.setOnClickListener {
            PickerRepeatFragment.newInstance(repeatOptions, 0, repeatMode).apply {
                setListener(NewEventActivityRepeatListener(this@NewEventActivity))
            }.show(supportFragmentManager, "PickerRepeatFragment")
        }
        binding.tvCustomRepeatType.setOnClickListener {
            val units = arrayListOf(getString(R.string.event_repeat_daily), getString(R.string.event_repeat_weekly),
                getString(R.string.event_repeat_monthly))
            PickerRepeatFragment.newInstance(units, 1, customRepeatType).apply {
                setListener(NewEventActivityCustomRepeatListener(this@NewEventActivity))
            }.show(supportFragmentManager, "PickerRepeatFragment")
        }
        binding.tvHowLongRepeat.setOnClickListener {
            val (plural, count) = when (customRepeatType) {
                1 -> R.plurals.common_days_count to repeatingDays
                2 -> R.plurals.common_week_count to repeatingWeeks
                else -> R.plurals.common_months_count to repeatingMonth
            }
            PickerHowLongRepeatFragment.newInstance(resources, plural, count).apply {
                setListener(NewEventActivityHowLongRepeatListener(this@NewEventActivity))
            }.show(supportFragmentManager, "PickerHowLongRepeatFragment")
        }

        // Monday first; the labels in the app's language.
        val names = DateFormatSymbols.getInstance(LocaleHelper.appLocale).shortWeekdays
        listOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
            Calendar.SATURDAY, Calendar.SUNDAY).zip(listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU"))
            .forEach { (day, code) -> dayListWeek.add(DayWeek(names[day], code)) }
        weekDaysAdapter = object : ArrayAdapter<DayWeek>(this, android.R.layout.simple_list_item_1, dayListWeek) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                (super.getView(position, convertView, parent) as TextView).apply {
                    text = dayListWeek[position].name
                    setTextColor(ContextCompat.getColor(context,
                        if (dayListWeek[position].state) R.color.dark_sky_blue else R.color.inactiveTabTextColor))
                }
        }
        binding.daySelectorWeakly.adapter = weekDaysAdapter
        binding.daySelectorWeakly.onItemClickListener = NewEventActivityWeekDayClickListener(this)
    }

    /** The repeat picker's choice: only a custom repeat shows its unit, count and days. */
    fun setRepeatMode(position: Int) {
        repeatMode = position
        if (position == REPEAT_CUSTOM) binding.llCustomRepeat.visible() else binding.llCustomRepeat.gone()
    }

    /** The rule the repeat choice makes, or null for an event that does not repeat. */
    private fun repeatRule(): EventRepeatData? {
        fun rule(frequency: String, interval: Int = 1, weekDays: String? = null) =
            EventRepeatData().also {
                it.frequency = frequency
                it.interval = interval
                it.weekDays = weekDays
            }
        return when (repeatMode) {
            1 -> rule("daily")
            2 -> rule("weekly")
            3 -> rule("monthly")
            4 -> rule("yearly")
            REPEAT_CUSTOM -> when (customRepeatType) {
                1 -> rule("daily", repeatingDays)
                2 -> rule("weekly", repeatingWeeks, dayListWeek.filter { it.state }.joinToString(",") { it.code })
                3 -> rule("monthly", repeatingMonth)
                else -> null
            }
            else -> null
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
        if (repeatMode == REPEAT_CUSTOM && customRepeatType == 0) {
            showDialogAlert(getString(R.string.event_choose_repeat_type))
            return
        }
        if (repeatMode == REPEAT_CUSTOM && customRepeatType == 2 && dayListWeek.none { it.state }) {
            showDialogAlert(getString(R.string.event_choose_week_days))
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
        request.addEventData.repeat = repeatRule()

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

    companion object {
        private const val REPEAT_CUSTOM = 5
    }
}
