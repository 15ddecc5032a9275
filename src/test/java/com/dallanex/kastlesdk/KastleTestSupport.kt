package com.dallanex.kastlesdk

import android.os.Looper
import com.dallanex.kastlesdk.config.KSConfiguration
import com.dallanex.kastlesdk.config.KSConfigurationManager
import com.dallanex.kastlesdk.enums.KSEnvironment
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import com.garlero.riseliving.standin.server.KastleData
import com.garlero.riseliving.standin.server.KastleRoutes
import com.garlero.riseliving.standin.server.StandInServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** Starts the stand-in server and configures the Kastle SDK for a signed-in resident, as DallanexHelper does. */
fun startKastle(email: String = "alice.resident@rise.test"): Pair<StandInServer, KastleData> {
    // Port 0 lets the system choose a free port, so the SDK environment URL is built from the
    // server's baseUrl rather than from a fixed address.
    val server = StandInServer.start(0)
    val kastle = KastleRoutes.dataOf(server.store)
    DallanexManager.getInstance().initialize(RuntimeEnvironment.getApplication())
    KSConfigurationManager.configure(
        KSConfiguration.Builder().setEnvironment(KSEnvironment(server.baseUrl + "kastle/")).build()
    )
    // The token comes from the server's own data for this e-mail, so the SDK's requests carry that
    // resident's token.
    KSAppPreference.setSecurityToken(kastle.securityTokenOf(email))
    KSAppPreference.setUserFlag(1)
    KSAppPreference.setRegisterUser(true)
    KSAppPreference.setVirtualCard(UUID.randomUUID().toString())
    return server to kastle
}

/** Runs the main looper (SDK callbacks) until done() holds; fails after 15 s. */
fun waitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    // Each pass advances the main looper's virtual clock by 50 ms, running the callbacks due by
    // then, and sleeps 20 ms of real time so that server threads can answer.
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}
