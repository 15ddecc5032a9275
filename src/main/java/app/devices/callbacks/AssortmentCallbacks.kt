/*
 * Implements four callback interfaces around two captured values, first and second, whose types
 * depend on the method being called. execute records a batch of persisted events as uploaded.
 * apply filters a room's devices by an assortment and orders them by its ID order. onTimeSet turns
 * a picked hour and minute into a Date for a saving lambda. perform triggers payment method
 * deletion for a view holder's position. Each method casts first and second, so calling a method
 * with values captured for another one throws.
 */
package app.devices.callbacks

import android.view.View
import androidx.arch.core.util.Function
import androidx.core.view.accessibility.AccessibilityViewCommand
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.room.RoomWithDevices
import com.stripe.android.view.PaymentMethodsAdapter
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AssortmentCallbacks(private val first: Any?, private val second: Any?) :
    SynchronizationGuard.CriticalSection<Any?>, AccessibilityViewCommand, TimePickerDialog.OnTimeSetListener,
    Function<Any?, Any?> {

    /**
     * Marks every event in second as a success in the uploader's event store. It returns null
     * because the critical section has no result.
     */
    override fun execute(): Any? {
        @Suppress("UNCHECKED_CAST")
        (first as Uploader).eventStore.recordSuccess(second as Iterable<PersistedEvent>)
        return null
    }

    override fun apply(input: Any?): Any? {
        val repository = first as SollarixRepository
        val roomDevices = second as List<RoomWithDevices>
        val assortmentResource = input as Resource<Assortment?>
        // The data can be null even when the status is SUCCESS.
        val assortment = assortmentResource.data
        when {
            assortmentResource.status == Status.SUCCESS -> {
                // Filtering runs on the repository's I/O executor, which is why the results are
                // published with postValue.
                repository.executors.ioExecutor().execute(
                    Runnable {
                        if (assortment != null) {
                            // Flatten the room/device structure to a list
                            val devices = arrayListOf<DeviceWithFeatures>()
                            // Merges the devices of every room into one list, keeping room order.
                            roomDevices.forEach {
                                devices.addAll(it.devices)
                            }

                            // use the ID order to sort the list. Create an ID to index mapping with
                            // which to sort
                            val idToIdx = assortment.sortedIds.withIndex().associate { (i, id) -> id to i }

                            // remove devices not in the assortment and sort
                            val devicesInAssortment =
                                devices.filter { it.device.id.toString() in idToIdx }
                                    .sortedWith(compareBy(nullsLast()) { device: DeviceWithFeatures ->
                                        idToIdx[device.device.id.toString()]
                                    })

                            // For example, sortedIds ["7","3"] give idToIdx {7→0, 3→1}. Devices 3,
                            // 5 and 7 are then filtered down to 3 and 7 and sorted to 7, 3.
                            repository.resultLiveData.postValue(
                                Resource.ofSuccess(devicesInAssortment)
                            )


                        } else {
                            // A null assortment yields an empty success list, not an error.
                            repository.resultLiveData.postValue(
                                Resource.ofSuccess(listOf())
                            )
                        }
                    }
                )
            }
            // Errors are set synchronously with null data, and the code defaults to the unknown
            // error code. Any other status leaves the live data unchanged.
            assortmentResource.status == Status.ERROR -> {
                repository.resultLiveData.value = Resource.ofError(
                    assortmentResource.message,
                    null, assortmentResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
        }

        // Returns at once, so on success the caller gets the live data before the background post
        // arrives.
        return repository.resultLiveData
    }

    override fun onTimeSet(
        view: TimePickerDialog?,
        hourOfDay: Int,
        minute: Int,
        second: Int,
    ) {
        // first is a lambda that saves the time; second is a format passed through to it
        // unchanged.
        @Suppress("UNCHECKED_CAST")
        val saveTime = this.first as (SimpleDateFormat, Date) -> Unit
        val readTime = this.second as SimpleDateFormat
        // Only the hour and minute are parsed, and the picked seconds are ignored. For example, 9
        // and 5 become "9:5", which parses as 09:05.
        val date = SimpleDateFormat("HH:mm", Locale.US).parse("$hourOfDay:$minute")
        // saveTime runs only when parsing yields a date.
        if (date != null) {
            saveTime.invoke(readTime, date)
        }
    }

    override fun perform(
        view: View?,
        arguments: AccessibilityViewCommand.CommandArguments?,
    ): Boolean {
        // Looks up the payment method at the holder's current binding position and passes it to
        // the listener's delete action. The let makes the method return true whether or not a
        // listener is set.
        return (this.first as PaymentMethodsAdapter).listener?.onDeletePaymentMethodAction(
            this.first.getPaymentMethodAtPosition((this.second as PaymentMethodsAdapter.ViewHolder.PaymentMethodViewHolder).bindingAdapterPosition)
        ).let { true }
    }
}
