/*
 * Loads one week of classes and turns them into list rows. fetchWeekClassList moves the shared
 * weekStart calendar, publishes the week's range to classesDate at once, cancels any load still
 * running and asks the repository for that range in viewModelScope. A success becomes rows through
 * rows(); a failure puts the exception's message in error. rows keeps the sorted classes in shown,
 * and each row's click lambda looks its class up there by position and hands it to
 * launchClassDetail, which does nothing until the screen sets it.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.presentation

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.data.repository.MindbodyClassesListRepositoryImpl
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.ClassesDate
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.DateMode
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClassUiState
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.repository.IMindbodyClassesListRepository
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.usecase.StartAndEndTimeUseCase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The property's fitness classes a week at a time: the seven days from today at first, and the
 * week before or after the shown one ([fetchWeekClassList]). Each class is a row, the first of
 * its day under the day's header.
 */
class MindbodyClassesListViewModel @JvmOverloads constructor(
    private val repository: IMindbodyClassesListRepository =
        MindbodyClassesListRepositoryImpl(App.instance, App.dataManager, App.serverResidentAPI),
) : ViewModel() {

    val classesDate = MutableLiveData<ClassesDate>()
    val classes = MutableLiveData<List<MindbodyClassUiState>>()
    val error = MutableLiveData<String>()

    /** Opens a class's detail; the screen sets it. */
    var launchClassDetail: (MindbodyClasses) -> Unit = {}
    /**
     * The classes of the last successful load, in row order. Row clicks read it when tapped, so a
     * position resolves against the most recent list.
     */
    private var shown: List<MindbodyClasses> = emptyList()

    /**
     * Created with the current day and time and changed in place by every PREVIOUS or NEXT; only
     * its date part is ever formatted.
     */
    private val weekStart: Calendar = Calendar.getInstance()
    /**
     * Cancelling it before each launch keeps a slow answer for an earlier week from overwriting
     * the rows of the week now shown.
     */
    private var loadJob: Job? = null

    /** PREVIOUS and NEXT move the shown week by seven days; DEFAULT loads the shown week again. */
    fun fetchWeekClassList(dateMode: DateMode) {
        when (dateMode) {
            DateMode.PREVIOUS -> weekStart.add(Calendar.DAY_OF_YEAR, -7)
            DateMode.NEXT -> weekStart.add(Calendar.DAY_OF_YEAR, 7)
            DateMode.DEFAULT -> Unit
        }
        // A clone, so adding six days leaves weekStart alone. Start plus six days is a seven-day
        // range with both ends included, so a Monday start gives a Sunday end.
        val weekEnd = (weekStart.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 6) }
        val day = SimpleDateFormat(DAY, Locale.US)
        val label = SimpleDateFormat("MMM d", Locale.US)
        val week = ClassesDate(day.format(weekStart.time), day.format(weekEnd.time),
            "${label.format(weekStart.time)} - ${label.format(weekEnd.time)}")
        classesDate.value = week
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Both bounds go out as yyyy-MM-dd text; a success with a null class list shows as no
            // rows.
            when (val result = repository.fetchClassesListFromServer(week.startDate, week.endDate)) {
                is Result.Success -> classes.value = rows(result.data.data.orEmpty())
                is Result.Failure -> error.value = result.exception.message
                Result.Loading -> Unit
            }
        }
    }

    private fun rows(list: List<MindbodyClasses>): List<MindbodyClassUiState> {
        var lastDay: String? = null
        // Sorted on the startDateTime text, which for the fixed-width DATE_TIME pattern is also
        // time order.
        shown = list.sortedBy { it.startDateTime }
        return shown.map { mindbodyClass ->
            val header = dateHeader(mindbodyClass.startDateTime)
            MindbodyClassUiState(
                className = mindbodyClass.className,
                classTimings = StartAndEndTimeUseCase().getTime(mindbodyClass.startDateTime, mindbodyClass.endDateTime),
                enrolled = if (mindbodyClass.isEnrolled) View.VISIBLE else View.GONE,
                location = mindbodyClass.locationName,
                dateHeader = header.takeIf { it != lastDay },
                startDateTime = mindbodyClass.startDateTime,
                launchClassDetail = { position -> shown.getOrNull(position)?.let(launchClassDetail) },
            ).also { lastDay = header }
        }
    }

    companion object {
        const val DAY = "yyyy-MM-dd"
        /** Classes start and end in the studio's local time. */
        private const val DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss"

        /**
         * Null text, or text not in DATE_TIME form, gives null instead of throwing; a new
         * formatter is made on each call.
         */
        private fun parse(dateTime: String?) =
            dateTime?.let { runCatching { SimpleDateFormat(DATE_TIME, Locale.US).parse(it) }.getOrNull() }

        /**
         * Gives the full weekday, the full month and the day with no year, or an empty string when
         * the time can't be parsed.
         */
        fun dateHeader(dateTime: String?): String =
            parse(dateTime)?.let { SimpleDateFormat("EEEE, MMMM d", Locale.US).format(it) }.orEmpty()
    }
}
