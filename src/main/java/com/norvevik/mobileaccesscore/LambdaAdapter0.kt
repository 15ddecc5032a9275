/*
 * Adapts one target object to four unrelated callback interfaces, and each method casts target to
 * the type it needs. A ReaderInfo backs the BLE write-progress log, an AddAssignmentFragment
 * receives the picked expiration date, an ElevatorFragment supplies floor names to the number
 * picker, and TransferParameters feed a color-space transfer function. Calling a method whose
 * target type does not match throws ClassCastException. Apart from target, nothing is stored.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothDevice
import android.widget.TextView
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.TransferParameters
import androidx.compose.ui.graphics.colorspace.rcpResponse
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.AddAssignmentFragment
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragment
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.MaterialNumberPicker
import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.TimeZone
import no.nordicsemi.android.ble.callback.WriteProgressCallback

class LambdaAdapter0(@JvmField val target: Any) : DoubleFunction, WriteProgressCallback, DatePickerDialog.OnDateSetListener, MaterialNumberPicker.Formatter {
    override fun onPacketSent(device: BluetoothDevice, data: ByteArray, progress: Int) {
        val reader = target as ReaderInfo
        // Only the reader id and the byte count of each partial packet are logged.
        OpenpathLogging.v("reader " + reader.readerId + " sent partial data " + data.size)
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val fragment = target as AddAssignmentFragment
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
        val format1 = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.getAppLocale())
        // The picked day is parsed as midnight in the property's timezone and then written out in
        // UTC, so with a timezone five hours behind UTC it is stored as 05:00:00.000Z on the same
        // day.
        format1.timeZone = TimeZone.getTimeZone(fragment.dataManager.propertyTimezone)
        // Picker months are zero-based
        val month = monthOfYear + 1
        val date = format1.parse("$dayOfMonth/$month/$year")
        format.timeZone = TimeZone.getTimeZone("UTC")
        if (date != null) {
            fragment.expirationDate = format.format(date)
        }
        val fragmentAddAssignmentBinding = fragment.fragmentAddAssignmentBinding
        val tvExpirationDate: TextView? = fragmentAddAssignmentBinding?.tvExpirationDate
        // The label is built from the picked day/month/year string, not from the UTC value, so it
        // shows the chosen day even when the UTC instant falls on another day.
        tvExpirationDate?.text = TimeUtil.convertFormatToFormat("dd/MM/yyyy", "MMM d, yyyy", "$dayOfMonth/$month/$year")
    }

    override fun format(index: Int): String {
        val fragment = target as ElevatorFragment
        // Indexes outside 1 until size fall back to the first floor name
        return if (index >= 1 && index < fragment.onGoingFloorNameList.size) {
            fragment.onGoingFloorNameList[index]
        } else {
            // An empty onGoingFloorNameList makes this lookup throw IndexOutOfBoundsException.
            fragment.onGoingFloorNameList[0]
        }
    }

    override fun invoke(value: Double): Double {
        val parameters = target as TransferParameters
        // Evaluates rcpResponse at value with all seven parameters, a through f and gamma.
        return rcpResponse(
            value,
            parameters.a,
            parameters.b,
            parameters.c,
            parameters.d,
            parameters.e,
            parameters.f,
            parameters.gamma
        )
    }

}
