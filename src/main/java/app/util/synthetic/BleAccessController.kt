package app.util.synthetic

import android.bluetooth.BluetoothManager
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import org.slf4j.LoggerFactory

abstract class BleAccessController(
    val sessionHandler: BleSessionHandler,
    val context: Context,
    val settings: BleSessionSettings,
    val connectionState: BleConnectionState
) {
    private val bleReadyRunnable = Runnable { 
        isBleReady() 
    }

    private val scanRunnable = Runnable { 
        isScanning() 
    }

    companion object {
        private val logger = LoggerFactory.getLogger(BleAccessController::class.java)
    }

    fun scheduleBleCheck() {
        if (!BleSupportHelper.isBleEnabled(context)) {
            return
        }
        sessionHandler.postDelayed(bleReadyRunnable, 0L)
    }

    fun restartBleCheck() {
        clearCallbacks()
        scheduleBleCheck()
    }

    fun resetCallbacks() {
        clearCallbacks()
    }

    fun getBluetoothManager(): BluetoothManager? {
        return context.getSystemService(TextBuilder.build("", (ServiceConstantsFirst.value() xor 0x948253daL.toInt()).toChar(), (ServiceConstantsSecond.value() xor 0x10713c47).toChar())) as BluetoothManager?
    }

    fun retryBleCheck() {
        scheduleBleCheck()
    }

    fun clearCallbacks() {
        sessionHandler.removeCallbacks(bleReadyRunnable)
        sessionHandler.post(scanRunnable)
    }

    abstract fun isBleReady(): Boolean
    abstract fun isScanning(): Boolean

    abstract fun setScanning(enabled: Boolean)
    abstract fun writeData(address: String, data: ByteArray): Boolean
}
