package com.garlero.riseliving.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.standin.server.OpenpathRoutes
import com.garlero.riseliving.standin.server.StandInServer
import com.garlero.riseliving.ui.common.intro.IntroSliderActivity
import com.garlero.riseliving.ui.common.launch.LaunchActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import javax.net.ssl.HttpsURLConnection

/**
 * Runs the app under Robolectric as a user would: the manifest's launcher against the stand-in server,
 * each activity the app starts is started in turn, taps and typing go to the views by id name or text.
 */
class AppDriver private constructor(val server: StandInServer) : Closeable {

    private val controllers = ArrayList<ActivityController<out Activity>>()

    val activity: Activity
        get() = controllers.last().get()

    /**
     * Lets the app run for up to timeoutMs of the machine's time and at least as much of its own (virtual time
     * moves on, 100 ms a step, for at most maxSteps steps; answers of the server arrive) until done() holds: a slow
     * machine still gives the app the time it waits for.
     */
    fun runUntil(timeoutMs: Long = 10_000, maxSteps: Int = Int.MAX_VALUE, done: () -> Boolean = { false }): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        var steps = 0
        while ((System.currentTimeMillis() < deadline || steps < timeoutMs / 100) && steps++ < maxSteps) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            followStartedActivity()
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    /** Runs until the app shows an activity of the given class. */
    fun waitFor(activityClass: Class<out Activity>, timeoutMs: Long = 10_000): Boolean =
        runUntil(timeoutMs) { activityClass.isInstance(activity) && !activity.isFinishing }

    /**
     * Runs until the server has answered this many home checks, then two seconds more: the app clears its
     * stored features on each answer before it saves them anew.
     */
    fun waitForHomeChecks(count: Int): Boolean =
        runUntil(15_000) { server.homeChecksAnswered.get() >= count }.also { runUntil(2_000) }

    private fun followStartedActivity() {
        val intent = controllers.toList().firstNotNullOfOrNull { shadowOf(it.get()).nextStartedActivity }
            ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
        val className = intent.component?.className ?: return
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(className) as Class<Activity>
        controllers.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy() }
        controllers.removeAll { it.get().isDestroyed }
        controllers.lastOrNull()?.pause()?.stop()
        controllers.add(Robolectric.buildActivity(activityClass, intent).setup())
    }

    /**
     * The top screen has finished: back to the one under it as the system does (the finished one goes,
     * the one under it starts, gets the result it asked for and resumes).
     */
    fun returnToPreviousScreen() {
        val finished = controllers.removeAt(controllers.size - 1)
        val done = finished.get()
        check(done.isFinishing) { "${done.javaClass.simpleName} has not finished" }
        finished.pause().stop().destroy()
        val previous = controllers.last()
        previous.start()
        shadowOf(previous.get()).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        previous.resume()
        settle()
    }

    /**
     * The short run after a tap or typing: no more than two seconds of the app's time, so that a message it shows
     * for longer (a long snackbar) is still up on a fast machine.
     */
    private fun settle() = runUntil(300, maxSteps = 20)

    fun view(target: String): View? {
        val root = activity.window.decorView
        val id = activity.resources.getIdentifier(target, "id", activity.packageName)
        // The shown one: a screen under another may hold a view of the same id.
        if (id != 0) views(root).firstOrNull { it.id == id && it.isShown }?.let { return it }
        return views(root).firstOrNull { it.isShown && it is TextView && it.text?.toString() == target }
    }

    /** Taps the view with this id name, or else the one showing this text. */
    fun tap(target: String) {
        val view = view(target) ?: throw AssertionError("no \"$target\" on ${activity.javaClass.simpleName}:\n${screenText()}")
        view.performClick()
        settle()
    }

    /** The list row (the RecyclerView's child) around this view. */
    fun rowOf(view: View): View {
        var row = view
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** The list row that shows this text. */
    fun rowOf(text: String): View =
        rowOf(view(text) ?: throw AssertionError("no \"$text\" on ${activity.javaClass.simpleName}:\n${screenText()}"))

    /** Taps the list row that shows this text (the row, not its text view, takes the tap). */
    fun tapRow(text: String) {
        rowOf(text).performClick()
        settle()
    }

    /** Scrolls the list down, as a user does, until the row that shows this text is on screen, and taps it. */
    fun tapRow(listId: String, text: String) {
        val list = view(listId) as RecyclerView
        for (position in 0 until list.adapter!!.itemCount) {
            if (view(text) != null) break
            list.scrollToPosition(position)
            runUntil(100)
        }
        tapRow(text)
    }

    /** Taps the nearest view around this text that takes taps (a row, a tab, a card). */
    fun tapAround(text: String) {
        var view: View? = view(text) ?: throw AssertionError("no \"$text\":\n${screenText()}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? ViewGroup
        (view ?: throw AssertionError("nothing to tap around \"$text\"")).performClick()
        settle()
    }

    fun type(target: String, text: String) {
        val view = view(target) as? EditText ?: throw AssertionError("no field \"$target\" on ${activity.javaClass.simpleName}")
        view.setText(text)
        settle()
    }

    /** Signs in from the welcome screen with an e-mail and password. */
    fun signIn(email: String, password: String) {
        tap("btnSignIn")
        type("etEmail", email)
        tap("btnLogin")
        runUntil(5_000) { view("etPassword") != null }
        type("etPassword", password)
        tap("btnLogin")
    }

    /** A resident's first sign-in shows the intro slides: skip them and allow the notifications. */
    fun passIntro() {
        if (runUntil(5_000) { activity is IntroSliderActivity }) {
            tap("tvSkip")
            tap("btnActivate")
        }
    }

    /** From the welcome screen, Alice (the seeded resident) signs in, passes the intro and reaches her home. */
    fun signInToResidentHome() {
        waitFor(WelcomeActivity::class.java)
        signIn("alice.resident@rise.test", "Resident123!")
        passIntro()
        if (!waitFor(ResidentHostActivity::class.java, 15_000)) throw AssertionError(screenText())
    }

    /** From the welcome screen, Sam (the seeded staff member) signs in and reaches the staff home. */
    fun signInToStaffHome() {
        waitFor(WelcomeActivity::class.java)
        signIn("sam.staff@rise.test", "Staff123!")
        if (!waitFor(StaffHostActivity::class.java, 15_000)) throw AssertionError(screenText())
    }

    /** The profile tab's option with this title (Settings, Sign Out, ...). */
    fun openProfileOption(title: String) {
        tap("menuProfile")
        if (!runUntil(5_000) { view("rvUserProfileOptions") != null }) throw AssertionError(screenText())
        tapRow("rvUserProfileOptions", title)
    }

    /** The text the screen shows, one line a view. */
    fun screenText(): String = views(activity.window.decorView)
        .filter { it.isShown && it is TextView && !it.text.isNullOrBlank() }
        .joinToString("\n") { (it as TextView).text.toString() }

    fun writePng(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun views(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)

    /** Closes every screen and starts the app again from its launcher, against the same server. */
    fun relaunch() {
        closeScreens()
        openLauncher()
    }

    /** Closes every screen and opens the launcher as a tapped push does: with the push's extras. */
    fun relaunchFromPush(extras: Map<String, Any>) {
        closeScreens()
        openLauncher(extras)
    }

    private fun closeScreens() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
    }

    private fun openLauncher(extras: Map<String, Any> = emptyMap()) {
        val application = RuntimeEnvironment.getApplication()
        val launcher = application.packageManager.getLaunchIntentForPackage(application.packageName)
            ?: Intent(application, LaunchActivity::class.java)
        extras.forEach { (key, value) ->
            when (value) {
                is Boolean -> launcher.putExtra(key, value)
                is Int -> launcher.putExtra(key, value)
                else -> launcher.putExtra(key, value.toString())
            }
        }
        @Suppress("UNCHECKED_CAST")
        controllers.add(Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup())
    }

    /** Stops the server; the app's database goes with the app (the Realm stand-in lives as long as the JVM). */
    override fun close() {
        closeScreens()
        server.stop()
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    companion object {
        /** Starts the stand-in server, points the app's base-URL setting at it and opens the launcher. */
        fun launch(): AppDriver {
            val server = StandInServer.start(0)
            // The host is online: its network reaches the stand-in server.
            val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            // The host trusts the stand-in CA, which certifies the access cloud's HTTPS.
            HttpsURLConnection.setDefaultSSLSocketFactory(OpenpathRoutes.dataOf(server.store).trustingClientTls().socketFactory)
            App.dataManager.setBaseUrl(server.baseUrl)
            return AppDriver(server).apply { openLauncher() }
        }
    }
}
