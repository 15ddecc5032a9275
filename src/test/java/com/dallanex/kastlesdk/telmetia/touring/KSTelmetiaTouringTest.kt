package com.dallanex.kastlesdk.telmetia.touring

import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.dallanex.kastlesdk.ble.KSTelmetiaReaderConfigureCallback
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaLockTourModel
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialResponse
import com.dallanex.kastlesdk.startKastle
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringDataModel.Step
import com.dallanex.kastlesdk.waitMain
import com.garlero.riseliving.standin.server.KastleData
import com.garlero.riseliving.standin.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KSTelmetiaTouringTest {

    private lateinit var server: StandInServer
    private lateinit var kastle: KastleData
    /**
     * Set by the configure callback and polled by the background thread in tour, so it is
     * volatile.
     */
    @Volatile private var result: String? = null

    @Before
    fun setUp() {
        startKastle().let { (s, k) -> server = s; kastle = k }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun touringConfiguresReaderAndSendsAcknowledgement() {
        val credential = fetchCredential(7)
        // The fetched credential must carry the server's temp key for lock 7.
        assertEquals(kastle.locks.getValue(7).tempKey, credential.tempKey)
        tour(credential, readerAccepts = true)
        assertEquals("success", result)
        assertTrue(KSTelmetiaTouringUtil.isTouringCompletedForReader("7"))
        // The acknowledgement may arrive after the success callback, so it is awaited. Every read
        // of kastle.acknowledgements holds kastle's monitor.
        waitMain { synchronized(kastle) { kastle.acknowledgements[7] != null } }
        val ack = synchronized(kastle) { kastle.acknowledgements.getValue(7).single() }
        assertTrue(ack.get("isSuccess").asBoolean)
        assertEquals("LSN-0007", ack.get("lockSerialNumber").asString)
        // To pass, the stored acknowledgement requests must drain to empty; the server having
        // received one is not enough.
        waitMain { KSAppPreference.getTouringAcknowledgementRequestParams().isEmpty() }
    }

    @Test
    fun readerRejectingAuthenticationFailsTouring() {
        tour(fetchCredential(7), readerAccepts = false)
        // The callback formats errors as "error <code> <message>", so this prefix checks for code
        // 3.
        assertTrue(result, result!!.startsWith("error 3"))
        assertFalse(KSTelmetiaTouringUtil.isTouringCompletedForReader("7"))
        // A rejected tour must leave no acknowledgement, either queued in preferences or received
        // by the server.
        assertTrue(KSAppPreference.getTouringAcknowledgementRequestParams().isEmpty())
        assertNull(kastle.acknowledgements[7])
    }

    /** The resident's touring credential for the reader, fetched from the server (saved in the SDK database). */
    private fun fetchCredential(readerId: Int): KSTelmetiaCredentialData {
        var response: KSTelmetiaTourCredentialResponse? = null
        val model = KSTelmetiaLockTourModel().apply {
            this.readerId = readerId
            deviceUniqueId = KSTelmetiaTouringUtil.getVirtualCardId()
        }
        // The callback casts its argument to KSTelmetiaTourCredentialResponse.
        KSTelmetiaTouringUtil.fetchTouringDataFromServer(model) { response = it as KSTelmetiaTourCredentialResponse }
        waitMain { response != null }
        assertNull(response!!.error)
        // single fails if the response holds no credential, or more than one, for this reader.
        return response!!.data.credentialData.single { it.readerId == readerId }
    }

    /**
     * Tours a reader stand-in: a GATT service that sends its challenge once notifications are on and
     * answers each command with one status byte (0 = accepted; authentication refused unless readerAccepts).
     */
    private fun tour(credential: KSTelmetiaCredentialData, readerAccepts: Boolean) {
        val address = "AA:BB:CC:DD:EE:07"
        val adapter = (RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val device = KSBLETelmetiaDevice().apply {
            authorizeReader = KSReaderNetworkData().apply {
                readerId = credential.readerId; readerType = 2; lockType = 2; readerNumber = "1234"
            }
            hardwareAddress = address
        }
        val manager = KSTelmetiaTouringManager.getInstance()
        manager.configureReader(device, credential, object : KSTelmetiaReaderConfigureCallback {
            override fun onSuccess() { result = "success" }
            override fun onError(code: Int, message: String?) { result = "error $code $message" }
        })
        val remote = adapter.getRemoteDevice(address)
        // waitFor does not run the main looper. It only waits until the manager has connected GATT
        // to this device, which the shadow records in bluetoothGatts.
        waitFor { shadowOf(remote).bluetoothGatts.isNotEmpty() }
        val gatt = shadowOf(remote).bluetoothGatts[0]
        // The service uses the data model's UUIDs, so the manager's discovery finds the
        // characteristics it writes to and the one it subscribes to.
        val service = BluetoothGattService(KSTelmetiaTouringDataModel.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        listOf(
            KSTelmetiaTouringDataModel.UUID_RX_LENGTH_CHARACTERISTIC,
            KSTelmetiaTouringDataModel.UUID_RX_DATA_CHARACTERISTIC,
            KSTelmetiaTouringDataModel.UUID_RX_CRC_CHARACTERISTIC,
        ).forEach {
            // The three RX characteristics accept writes both with and without response.
            service.addCharacteristic(BluetoothGattCharacteristic(it,
                BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE))
        }
        val tx = BluetoothGattCharacteristic(KSTelmetiaTouringDataModel.UUID_TX_DATA_CHARACTERISTIC,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        // TX gets the client characteristic config descriptor, which is where notifications are
        // switched on.
        tx.addDescriptor(BluetoothGattDescriptor(KSTelmetiaTouringDataModel.UUID_CLIENT_CHARACTERISTIC_CONFIG,
            BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(tx)
        val shadowGatt = shadowOf(gatt)
        shadowGatt.addDiscoverableService(service)
        // Lets the shadow accept a request to enable notifications on tx.
        shadowGatt.allowCharacteristicNotification(tx)
        val callback = shadowGatt.gattCallback
        // Reports the connection to the app's GATT callback, which was captured just above.
        shadowGatt.notifyConnection(address)
        val model = KSTelmetiaTouringDataModel.getInstance()
        // The shadow confirms no write-without-response: play the BLE stack for the waiting command.
        val stack = Thread {
            while (result == null) {
                val command = model.currentCommand
                if (command != null && !command.isCharacteristicWriteConfirmation) callback.onCharacteristicWrite(gatt, tx, 0)
                try { Thread.sleep(15) } catch (e: InterruptedException) { return@Thread }
            }
        }.apply { isDaemon = true; start() }
        waitFor { model.step == Step.WAITING_FOR_CHALLENGE }
        // The 16-byte challenge holds the values 1 through 16.
        notify(callback, gatt, tx, ByteArray(16) { (it + 1).toByte() })
        // The reader answers each command once its CRC arrived (the progress moves after the CRC write).
        var progress = 0f
        val end = System.currentTimeMillis() + 20_000
        // The loop ends on an error, on the TOURING or COMPLETED step, or after 20 s of real time.
        while (System.currentTimeMillis() < end && !manager.mIsErrorOccurred &&
            model.step != Step.TOURING && model.step != Step.COMPLETED
        ) {
            if (model.currentTouringProgress > progress) {
                progress = model.currentTouringProgress
                // Every reply is 0 (accepted) except when readerAccepts is false during
                // AUTHENTICATING. For example, with readerAccepts = false at step AUTHENTICATING,
                // accept is false || false = false, so the reply is 1.
                val accept = readerAccepts || model.step != Step.AUTHENTICATING
                notify(callback, gatt, tx, byteArrayOf(if (accept) 0 else 1))
            }
            Thread.sleep(20)
        }
        // The reader drops the link when the app disconnects.
        val stop = System.currentTimeMillis() + 15_000
        // Runs until a callback sets result, or for at most 15 s. Once the link is down, touring
        // is completed or an error has occurred, it waits 300 ms. It then has the shadow report
        // the disconnection if still connected, or else hands STATE_DISCONNECTED straight to the
        // callback.
        while (result == null && System.currentTimeMillis() < stop) {
            if (!shadowGatt.isConnected || model.step == Step.COMPLETED || manager.mIsErrorOccurred) {
                Thread.sleep(300)
                if (shadowGatt.isConnected) shadowGatt.notifyDisconnection(address)
                else callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
            }
            Thread.sleep(50)
            // Moves Robolectric's SystemClock on by 50 ms each pass, so code that times itself by
            // it sees time pass while the test waits.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50))
        }
        // Stops the stack thread even when result stayed null at the timeout.
        stack.interrupt()
    }

    @Suppress("DEPRECATION")
    private fun notify(callback: android.bluetooth.BluetoothGattCallback, gatt: BluetoothGatt,
                       tx: BluetoothGattCharacteristic, value: ByteArray) {
        // The deprecated two-argument callback carries no value, so the bytes are set on tx first.
        tx.value = value
        callback.onCharacteristicChanged(gatt, tx)
    }

    /**
     * Unlike waitMain, this only sleeps and never runs the main looper; it fails after 10 s.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
