package com.dallanex.kastlesdk.telmetia

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import com.dallanex.kastlesdk.services.api.KSTelmetiaKeyApi
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaKeyRequest
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData
import com.dallanex.kastlesdk.services.api.model.response.KSAllegionkeyResponse
import com.dallanex.kastlesdk.startKastle
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice
import com.dallanex.kastlesdk.waitMain
import com.garlero.riseliving.standin.server.KastleData
import com.garlero.riseliving.standin.server.StandInServer
import com.telmetia.accesssdk.actions.AlPlatinumDevice
import com.telmetia.accesssdk.actions.AlScannedDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KSOfflineLockManagerTest {

    private lateinit var server: StandInServer
    private lateinit var kastle: KastleData
    /**
     * Set only by the unlock callback and null until it runs. It is volatile so that a write made
     * on another thread is seen by the waiting loop.
     */
    @Volatile private var result: String? = null

    @Before
    fun setUp() {
        startKastle().let { (s, k) -> server = s; kastle = k }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun unlocksOfflineLockWithPayloadFromCloud() {
        unlock()
        assertEquals("success", result)
        assertTrue(kastle.payloadsIssued.isNotEmpty())
    }

    @Test
    fun fetchRightsFailureFailsUnlock() {
        kastle.rightsFailure = "Rights service unavailable"
        unlock()
        // The callback formats the result as "failure <type> <message>", so the prefix checks the
        // failure type and the suffix checks the server's text. The result itself is passed as the
        // assertion message, so a failed check shows it.
        assertTrue(result, result!!.startsWith("failure ${KSOfflineLockManager.KSTelmetiaUnlockFailure.TELMETIA_RIGHTS_FAILURE} "))
        assertTrue(result!!.endsWith("Rights service unavailable"))
        assertTrue(kastle.payloadsIssued.isEmpty())
    }

    /** Fetches the property's Telmetia keys, enrolls the device and unlocks a lock in range. */
    private fun unlock() {
        var keys: KSAllegionkeyResponse? = null
        val request = KSTelmetiaKeyRequest().apply {
            propertyId = KastleData.SEED_PROPERTY_ID
            // The virtual card is the random UUID set by startKastle; its dashes are removed to
            // form the device id.
            deviceUniqueId = KSAppPreference.getVirtualCard().replace("-", "")
        }
        // The callback casts its argument to KSAllegionkeyResponse, so an answer of any other type
        // throws inside the callback.
        KSTelmetiaKeyApi(request) { keys = it as KSAllegionkeyResponse }.executeRequest()
        waitMain { keys != null }
        assertNull(keys!!.error)
        // All four key values are saved to preferences before the manager is created and
        // initialized.
        keys!!.data.let {
            KSAppPreference.setTelmetiaSubscriptionKey(it.subscriptionKey)
            KSAppPreference.setTelmetiaIntegrationID(it.integrationId)
            KSAppPreference.setTelmetiaIdToken(it.idToken)
            KSAppPreference.setTelmetiaAccessToken(it.accessToken)
        }
        val manager = KSOfflineLockManager()
        var enrolled: String? = null
        manager.initialize(object : KSTelmetiaInitCallback {
            override fun onSuccess(isEnrolled: Boolean) { enrolled = "ok $isEnrolled" }
            override fun onError(error: Throwable) { enrolled = "error $error" }
        })
        waitMain { enrolled != null }
        // Initialization must succeed and report enrolled as true. An error or false fails the
        // test here, before any unlock is attempted.
        assertEquals("ok true", enrolled)

        val bluetooth = RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // The device pairs a reader with id 9 and a Platinum device built from the shadow
        // adapter's remote device at a fixed address.
        val device = KSBLETelmetiaDevice().apply {
            authorizeReader = KSReaderNetworkData().apply { readerId = 9 }
            alDevice = AlPlatinumDevice("PLAT-9", AlScannedDevice(bluetooth.adapter.getRemoteDevice("AA:BB:CC:DD:EE:09"), -50))
        }
        manager.unlockDevice(device, object : KSTelmetiaUnlockCallback {
            override fun success() { result = "success" }
            override fun failure(message: String, failureType: Int) { result = "failure $failureType $message" }
        })
        waitMain { result != null }
    }
}
