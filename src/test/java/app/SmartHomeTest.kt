package app

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.devices.callbacks.SollarixRepository
import com.garlero.riseliving.App
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.standin.server.SmartHomeData
import com.garlero.riseliving.standin.server.SmartHomeRoutes
import com.garlero.riseliving.standin.server.StandInServer
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * Smart-home jobs against a stand-in server: the app points at it, alice.resident@rise.test
 * (residency 1, unit 101, building 1) is signed in with the app's bearer token, and each test
 * gets a fresh SollarixRepository (as SollarixRepository.getInstance() makes it).
 */
abstract class SmartHomeTest {

    lateinit var server: StandInServer
    lateinit var sollarix: SollarixRepository

    val data: SmartHomeData get() = SmartHomeRoutes.dataOf(server.store)

    @Before
    fun startServer() {
        server = StandInServer.start(0)
        App.dataManager.setBaseUrl(server.baseUrl)
        val store = server.store
        TokenHelper.encryptData(store.openSession(store.findByEmail("alice.resident@rise.test")!!).token)
        sollarix = SollarixRepository()
    }

    @After
    fun stopServer() = server.stop()

    /** Observes until a value satisfies [done], idling the main looper (results are posted there). */
    @Suppress("UNCHECKED_CAST")
    fun <T> LiveData<T>.await(done: (T) -> Boolean = { true }): T {
        val values = ArrayList<T>()
        val observer = Observer<T> { values.add(it) }
        observeForever(observer)
        try {
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                values.firstOrNull { done(it) }?.let { return it }
                Thread.sleep(20)
            }
            fail("no result in 10 s; got $values")
            throw AssertionError()
        } finally {
            removeObserver(observer)
        }
    }

    /** The first SUCCESS or ERROR resource. */
    fun <T> LiveData<Resource<T>>.result(): Resource<T> = await { it.status != Status.LOADING }
}
