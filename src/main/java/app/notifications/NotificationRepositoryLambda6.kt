/*
 * A Runnable whose `classId` selects one of two jobs on a captured list. With 0 it deletes the
 * listed notifications from the local DAO. Any other value forwards a batch of native BLE scan
 * results to the scanner callback, skipping batches that arrive too soon.
 */
package app.notifications

import android.os.SystemClock
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerImplLollipop
import no.nordicsemi.android.support.v18.scanner.`BluetoothLeScannerImplLollipop$ScanCallbackWrapperLollipop$1`
import no.nordicsemi.android.support.v18.scanner.ScanResult

class NotificationRepositoryLambda6(
    private val classId: Int,
    private val first: Any,
    private val second: List<*>,
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                val repository = first as NotificationRepository
                val ids = second
                repository.notificationDao.deleteByIds(ids)
                return
            }
            else -> {
                val callback = first as `BluetoothLeScannerImplLollipop$ScanCallbackWrapperLollipop$1`
                val scanResults = second as List<android.bluetooth.le.ScanResult>
                val now = SystemClock.elapsedRealtime()
                // Batches arriving sooner than the report delay are dropped.
                if (callback.lastBatchTimestamp <= now - callback.`this$0`.scanSettings.reportDelayMillis + 5L) {
                    callback.lastBatchTimestamp = now
                    // The shared scanner must be the Lollipop implementation, or this cast throws.
                    // The native results are converted before being handed on.
                    val results: List<ScanResult> = (BluetoothLeScannerCompat.getScanner() as BluetoothLeScannerImplLollipop).fromNativeScanResults(scanResults)
                    callback.`this$0`.handleScanResults(results)
                }
                return
            }
        }
    }
}
