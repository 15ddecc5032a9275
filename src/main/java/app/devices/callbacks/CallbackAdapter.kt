/*
 * Adapts one target object to four callback interfaces, casting it in each method to the type that
 * callback needs. An instance is therefore usable only for the callback it was built for; a target
 * of the wrong type fails with ClassCastException when the callback fires. In apply, classId 0
 * turns an ApiResponse into a mobile-key resource, and every other value sets a database locale.
 */
package app.devices.callbacks

import android.os.Bundle
import android.widget.TextView
import androidx.arch.core.util.Function
import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.MutableLiveData
import androidx.sqlite.db.SupportSQLiteDatabase
import app.api.ApiErrorResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.saltosvn.SaltoSvnMobileKey
import com.sollarix.core.service.response.SaltoSvnMobileKeyResponse
import com.garlero.riseliving.databinding.FragmentSearchCriteriaActivityBinding
import com.garlero.riseliving.ui.staff.activitiesList.SearchCriteriaActivitiesFragment
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CallbackAdapter(private val target: Any, private val classId: Int) : SharedElementCallback.OnSharedElementsReadyListener,
    FragmentResultListener, Function<Any?, Any?>, DatePickerDialog.OnDateSetListener {
    override fun onSharedElementsReady() {
        // target must be the framework listener, not the androidx one implemented here; this
        // method only bridges the two.
        val listener = target as android.app.SharedElementCallback.OnSharedElementsReadyListener
        ActivityCompat.Api23Impl.onSharedElementsReady(listener)
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        @Suppress("UNCHECKED_CAST")
        val callback = target as (String, Bundle) -> Unit
        callback(requestKey, result)
    }

    override fun apply(input: Any?): Any? {
        return when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val mobileKeyLiveData = target as MutableLiveData<Any?>
                val response = input as ApiResponse<*>
                if (response is ApiSuccessResponse<*>) {
                    val mobileKey = SaltoSvnMobileKey(response.body as SaltoSvnMobileKeyResponse)
                    mobileKeyLiveData.postValue(Resource.success(mobileKey))
                } else if (response is ApiErrorResponse<*>) {
                    // This branch assigns value directly, which LiveData allows only on the main
                    // thread; other ApiResponse subtypes change nothing.
                    mobileKeyLiveData.value = Resource.error<SaltoSvnMobileKey>(response.errorMessage, null, response.errorCode)
                }
                // The same live data is returned either way, so a switchMap caller keeps one
                // source.
                mobileKeyLiveData
            }
            else -> {
                val locale = target as Locale
                (input as SupportSQLiteDatabase).setLocale(locale)
                null
            }
        }
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val fragment = target as SearchCriteriaActivitiesFragment
        fragment.endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
            SearchCriteriaActivitiesFragment.getDate(dayOfMonth, monthOfYear + 1, year),
            fragment.dataManager.propertyTimezone)
        try {
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
            val startDate: Date? = format.parse(fragment.startDate)
            val startTime = startDate?.time ?: 0L
            val endDate: Date? = format.parse(fragment.endDate)
            // Valid only when end is strictly after start: equal instants give 0, so isTimeValid
            // becomes false; a null start counts as 0.
            fragment.isTimeValid = (endDate?.time ?: 0L) - startTime > 0L
        } catch (e: ParseException) {
            // On a parse failure isTimeValid keeps its previous value, yet the label below is
            // still updated.
            e.printStackTrace()
        }
        val binding: FragmentSearchCriteriaActivityBinding? = fragment.binding
        val tvEndDate: TextView? = binding?.tvEndDate
        tvEndDate?.text = TimeUtil.getDateByFormat("MMM d, yyyy", fragment.endDate, fragment.context)
    }
}
