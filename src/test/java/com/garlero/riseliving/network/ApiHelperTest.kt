package com.garlero.riseliving.network

import android.os.Looper
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.standin.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Call

@RunWith(RobolectricTestRunner::class)
class ApiHelperTest {

    private lateinit var server: StandInServer

    /**
     * Holds the outcome of whichever callback ran. The body is set only from onResponse; the error
     * and the network flag only from onFailure.
     */
    private class Outcome<T>(val body: T?, val error: ErrorModel?, val isNetworkError: Boolean)

    @Before
    fun setUp() {
        server = StandInServer.start(0)
        /**
         * The port differs in each run, so the base URL must be set again for every test.
         */
        App.dataManager.setBaseUrl(server.baseUrl)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Runs the call as the app does and idles the main looper, where Retrofit answers, until it has. */
    private fun <T> enqueue(call: Call<T>): Outcome<T> {
        var outcome: Outcome<T>? = null
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T?) {
                outcome = Outcome(response, null, false)
            }

            override fun onFailure(call: Call<T>?, model: ErrorModel?, isNetworkError: Boolean) {
                outcome = Outcome(null, model, isNetworkError)
            }
        })
        // Waits up to 10 s of real time, idling the main looper every 10 ms. If neither callback
        // has run by then, it throws instead of returning an empty outcome.
        val deadline = System.currentTimeMillis() + 10_000
        while (outcome == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return outcome ?: throw AssertionError("no answer from the stand-in server")
    }

    private fun signIn(password: String) = LoginRequest().apply {
        email = "alice.resident@rise.test"
        this.password = password
    }

    @Test
    fun signInAnswerReachesTheCaller() {
        val outcome = enqueue(App.appComponent.getServerAPI().logIn(signIn("Resident123!")))

        assertNull(outcome.error)
        // The e-mail is read through optional chaining, so a missing part of the body fails as a
        // mismatch against null.
        assertEquals("alice.resident@rise.test", outcome.body?.loginData?.userData?.email)
    }

    @Test
    fun wrongPasswordReachesTheErrorPathWithTheServerMessage() {
        val outcome = enqueue(App.appComponent.getServerAPI().logIn(signIn("wrong")))

        assertNull(outcome.body)
        assertFalse(outcome.isNetworkError)
        assertEquals("The email or password you entered is incorrect.", outcome.error?.msg)
    }

    @Test
    fun unreachableServerIsANetworkError() {
        // The server is stopped before the call is made, so the connection fails and onFailure is
        // expected to be called with isNetworkError set to true.
        server.stop()
        val outcome = enqueue(App.appComponent.getServerAPI().logIn(signIn("Resident123!")))

        assertEquals(true, outcome.isNetworkError)
    }
}
