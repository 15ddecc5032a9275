package com.garlero.riseliving.ui.resident.events.addEvent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNewEventBinding
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.resident.events.AddEventRequest
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.events.repository.EventRepository
import com.garlero.riseliving.ui.common.events.list.model.EventRepeatData
import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerHowLongRepeatFragment
import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerRepeatFragment
import com.garlero.riseliving.ui.resident.helper.GettingFileImageWithFragment
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity
import com.garlero.riseliving.ui.util.AppConstants
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utility
import com.garlero.riseliving.visible
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date

/**
 * Adds an event (or edits one: extras isEdit and service_id): its title, description, place,
 * start and end, all-day and RSVP, its photos (added from the camera or gallery; a tap on one
 * asks to delete it), and how it repeats (never, daily, weekly, monthly, yearly, or
 * custom: every n days, weeks on chosen week days, or months). The start and end are picked with
 * TimeDatePickerController (a date, then a time unless all day). An event
 * without a title, one that does not end after it starts (all day: ends before it starts), or a
 * custom repeat without its unit or (weekly) its days is refused before anything is sent. On success the screen closes with the event's id
 * (service_id) and IS_EDITED set.
 */
class NewEventActivity : GettingImagesActivity("EVENT") {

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
    // The start/end pickers; they keep the shown and the sent times, timed and all-day.
    var timeDatePickerController: TimeDatePickerController? = null

    // The repeat picker's positions: 0 never, 1 daily, 2 weekly, 3 monthly, 4 yearly, 5 custom.
    private var repeatMode = 0
    // A custom repeat's unit (1 = daily, 2 = weekly, 3 = monthly; 0 none yet) and its counts.
    var customRepeatType = 0
    var repeatingDays = 1
    var repeatingWeeks = 1
    var repeatingMonth = 1
    val dayListWeek = ArrayList<DayWeek>()
    var weekDaysAdapter: ArrayAdapter<DayWeek>? = null

    // The photos as sent (kept, new, and uploaded ones flagged deleted) and as shown.
    val eventImageList = ArrayList<AddEventRequest.EventImageData>()
    val selectedPhotoProfileItem = ArrayList<Image>()
    var adapterPhoto: GettingFileImageWithFragment.PhotoAdapter? = null
    private var photosTaken = 0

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
        timeDatePickerController = TimeDatePickerController(this, this, binding)
        binding.tvStartDate.setOnClickListener { timeDatePickerController?.setStartDateTimePicker() }
        binding.tvEndDate.setOnClickListener { timeDatePickerController?.setEndDateTimePicker() }
        binding.switchAllDayEvent.setOnCheckedChangeListener(NewEventActivityDateCheckListener(this))
        binding.tvRepeatEndDate.setOnClickListener { timeDatePickerController?.showRepeatDatePicker() }
        binding.btnSave.setOnClickListener { saveEvent() }
        showDates(dateFrom.time, dateTo.time)
        initRepeat()
        initPhotos()

        if (isEventEdit && eventId.isNotEmpty()) {
            eventRepository.getEventDetail(eventId).observe(this) { response ->
                val event = response.eventData ?: return@observe displayErrorSnackBar(response.errorMessage)
                binding.etEventTitle.setText(event.title)
                binding.etEventDescription.setText(event.description)
                binding.etEventLocation.setText(event.location)
                showDates(TimeUtil.getDateFromServerType(event.timefrom) ?: dateFrom.time,
                    TimeUtil.getDateFromServerType(event.timeto) ?: dateTo.time)
                binding.switchAllDayEvent.isChecked = event.allDayEvent
                binding.swRsvp.isChecked = event.eventRsvp
                event.eventRepeatData?.let { loadRepeat(it) }
                if (eventImageList.none { it.id.isNotEmpty() }) {
                    event.images?.forEach { image ->
                        eventImageList.add(AddEventRequest.EventImageData(url = image.url, id = image.id.orEmpty(), profile = image.isProfile))
                        selectedPhotoProfileItem.add(Image().apply { id = image.id; url = image.url })
                    }
                    adapterPhoto?.notifyDataSetChanged()
                }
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

    /** The repeat picker's choice: a repeating event may end on a date; only a custom repeat shows its unit, count and days. */
    fun setRepeatMode(position: Int) {
        repeatMode = position
        binding.tvRepeatEndDate.setVisible(position != 0)
        if (position == REPEAT_CUSTOM) binding.llCustomRepeat.visible() else binding.llCustomRepeat.gone()
    }

    /** An edited event's rule, set in the pickers as choosing it there would set it. */
    private fun loadRepeat(rule: EventRepeatData) {
        val unit = listOf("daily", "weekly", "monthly", "yearly").indexOf(rule.frequency) + 1
        if (unit == 0) return
        val labels = listOf(R.string.event_repeat_daily, R.string.event_repeat_weekly, R.string.event_repeat_monthly,
            R.string.event_repeat_yearly, R.string.event_repeat_custom)
        val custom = unit < 4 && (rule.interval > 1 || !rule.weekDays.isNullOrEmpty())
        NewEventActivityRepeatListener(this).onSetValue(getString(labels[if (custom) 4 else unit - 1]), if (custom) REPEAT_CUSTOM else unit)
        if (custom) {
            NewEventActivityCustomRepeatListener(this).onSetValue(getString(labels[unit - 1]), unit)
            val plural = listOf(R.plurals.common_days_count, R.plurals.common_week_count, R.plurals.common_months_count)[unit - 1]
            NewEventActivityHowLongRepeatListener(this).onSetValue(resources.getQuantityString(plural, rule.interval, rule.interval), rule.interval)
            val days = rule.weekDays.orEmpty().split(",")
            dayListWeek.forEach { it.state = it.code in days }
            weekDaysAdapter?.notifyDataSetChanged()
        }
        rule.findEventRepeatEndDate("EEE MMM d, yyyy")?.let {
            binding.tvRepeatEndDate.text = it
            timeDatePickerController?.repeatEndDateServer = rule.endDate.orEmpty()
        }
    }

    /** The rule the repeat choice makes, or null for an event that does not repeat. */
    private fun repeatRule(): EventRepeatData? {
        fun rule(frequency: String, interval: Int = 1, weekDays: String? = null) =
            EventRepeatData().also {
                it.frequency = frequency
                it.interval = interval
                it.weekDays = weekDays
                it.endDate = timeDatePickerController?.repeatEndDateServer?.ifEmpty { null }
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

    /**
     * Gives the pickers the event's start and end as they leave them when picked: shown in the
     * property's zone ("EEE MMM d, yyyy" and the time), sent in UTC; all-day from the start of the
     * first day to the end of the last.
     */
    private fun showDates(from: Date, to: Date) {
        val controller = timeDatePickerController ?: return
        val day = "EEE MMM d, yyyy"
        val zone = dataManager.propertyTimezone
        controller.startDateViewAllDay = TimeUtil.msToFormat(from.time, day)
        controller.endtDateViewAllDay = TimeUtil.msToFormat(to.time, day)
        controller.startDateView = TimeUtil.msToFormat(from.time, "$day  hh:mm a")
        controller.endtDateView = TimeUtil.msToFormat(to.time, "$day  hh:mm a")
        controller.startDateServer = TimeUtil.msToServerFormat(from.time)
        controller.endtDateServer = TimeUtil.msToServerFormat(to.time)
        controller.startDateServerAllDay = TimeUtilsPropertyTimeZone.getStartTimeOfDate(TimeUtil.msToFormat(from.time, "yyyy-MM-dd"), zone)
        controller.endtDateServerAllDay = TimeUtilsPropertyTimeZone.getEndTimeOfDate(TimeUtil.msToFormat(to.time, "yyyy-MM-dd"), zone)
        NewEventActivityDateCheckListener(this).onCheckedChanged(binding.switchAllDayEvent, binding.switchAllDayEvent.isChecked)
    }

    /** "Add photo" takes photos (camera or gallery); each one taken is added once, as the picker keeps them all. */
    @SuppressLint("NotifyDataSetChanged")
    private fun initPhotos() {
        adapterPhoto = GettingFileImageWithFragment.PhotoAdapter(selectedPhotoProfileItem) { position -> showAlertDialogDeleteImage(position) }
        binding.rvPhoto.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvPhoto.adapter = adapterPhoto
        binding.tvAddPhoto.setOnClickListener { openImagePicker() }
        packageImageViewModel?.observeOnPackageImage()?.observe(this) { paths ->
            paths.drop(photosTaken).forEach { path ->
                eventImageList.add(AddEventRequest.EventImageData(filePath = path))
                selectedPhotoProfileItem.add(Image().apply { filePath = path })
            }
            photosTaken = paths.size
            adapterPhoto?.notifyDataSetChanged()
        }
    }

    private fun showAlertDialogDeleteImage(position: Int) {
        AlertDialog.Builder(this)
            .setMessage(R.string.event_delete_photo)
            .setPositiveButton(R.string.common_yes, NewEventActivityDeleteImageListener(this, position, selectedPhotoProfileItem[position].id.orEmpty()))
            .setNegativeButton(R.string.common_no, null)
            .show()
    }

    private fun saveEvent() {
        val title = binding.etEventTitle.text?.toString()?.trim().orEmpty()
        if (title.isEmpty()) {
            binding.etEventTitle.error = getString(R.string.event_enter_title)
            showDialogAlert(getString(R.string.event_enter_title))
            return
        }
        val controller = timeDatePickerController ?: return
        val allDay = binding.switchAllDayEvent.isChecked
        controller.checkTimeLowerMaximum()
        if (!controller.isTimeValid) {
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
        request.addEventData.allDayEvent = allDay
        request.addEventData.rsvp = binding.swRsvp.isChecked
        request.addEventData.isCommentAllowed = true
        request.addEventData.timefrom = if (allDay) controller.startDateServerAllDay else controller.startDateServer
        request.addEventData.timeto = if (allDay) controller.endtDateServerAllDay else controller.endtDateServer
        request.addEventData.repeat = repeatRule()
        request.eventImageList = eventImageList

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
