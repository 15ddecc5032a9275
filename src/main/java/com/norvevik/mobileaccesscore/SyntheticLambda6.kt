/*
 * One object implements six callback interfaces, and each method casts target to the type that its
 * callback serves; only then branches on kind. The methods combine form-valid flags for an
 * activity-add screen, adapt a Double function, forward an HTML challenge submit, flush BLE scan
 * results after a failed request, pass picker changes to a task fragment, and chain Play services
 * tasks. A target that does not fit the called method fails the cast.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothDevice
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo
import com.garlero.riseliving.ui.staff.addActivity.ActivityAddActivity
import com.garlero.riseliving.ui.staff.taskManager.completeTask.view.CompleteTaskFragment
import com.garlero.riseliving.utils.MaterialNumberPicker
import com.stripe.android.stripe3ds2.views.ChallengeZoneWebView
import com.stripe.android.stripe3ds2.views.ThreeDS2WebViewClient
import no.nordicsemi.android.ble.callback.FailCallback
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import java.util.Objects

class SyntheticLambda6(private val target: Any, private val kind: Int) :
    androidx.compose.ui.graphics.colorspace.DoubleFunction, Continuation<Any?, Any?>,
    FailCallback,
    io.reactivex.functions.Function5<
            Boolean,
            Boolean,
            Boolean,
            Boolean,
            Boolean,
            Boolean>,
    MaterialNumberPicker.OnValueChangeListener,
    ThreeDS2WebViewClient.OnHtmlSubmitListener {
    override fun apply(
        b1: Boolean, b2: Boolean, b3: Boolean, b4: Boolean, b5: Boolean,
    ): Boolean {
        target as ActivityAddActivity
        // typeActivity + 1 == 1 holds only when typeActivity is 0, and that type needs just the
        // first three flags. For example, the flags true, true, true, false, false give true for
        // type 0 and false for any other type.
        return if (target.typeActivity + 1 == 1) {
            b1 && b2 && b3
        } else {
            b1 && b2 && b3 && b4 && b5
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(d: Double): Double {
        target as Function1<Double, Number>
        return target(d).toDouble()
    }

    override fun onHtmlSubmit(html: String?) {
        target as ChallengeZoneWebView
        // A null submission is stored as an empty string before the click listener, if one is set,
        // is told about the view.
        target.userEntry = html ?: ""
        target.onClickListener?.onClick(target)
    }

    override fun onRequestFailed(device: BluetoothDevice, status: Int) {
        target as ReaderScanManager
        val scanner = target.scanner
        // Flushing runs only while Bluetooth is on. IllegalStateException or
        // IllegalArgumentException from the flush is swallowed, so a failed flush does not crash.
        if ((scanner.bluetoothChecker as ReaderScanManager).isBluetoothEnabled()) {
            try {
                OpenpathLogging.v("flush scan results")
                BluetoothLeScannerCompat.getScanner().flushPendingScanResults(scanner.scanCallback)
            } catch (e: IllegalStateException) {
                // flush failures are ignored
            } catch (e: IllegalArgumentException) {
                // flush failures are ignored
            }
        }
    }

    override fun onValueChange(picker: MaterialNumberPicker, oldVal: Int, newVal: Int) {
        target as CompleteTaskFragment
        target.onValueChangeListenerImpl(newVal, true)
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            2 -> {
                val continuationResult = target as TaskCompletionSource<Any?>
                // The trySet variants leave an already-completed source unchanged instead of
                // throwing, and a failure's exception is forwarded as it is.
                if (task.isSuccessful) {
                    continuationResult.trySetResult(task.result)
                } else {
                    val e = task.exception!!
                    Objects.requireNonNull(e)
                    continuationResult.trySetException(e)
                }
                return null
            }

            else -> {
                return (target as Task<FirebaseRemoteConfigInfo>).result
            }
        }
    }
}
