package com.garlero.riseliving.start

import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): starts the app from its launcher against the stand-in server, signs in
 * when start.user is given (a resident's first sign-in skips the intro and allows notifications), taps through start.taps (comma-separated id names or texts, each where a finger would land), then prints the
 * screen's text and writes it to start.png (default target/start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        AppDriver.launch().use { app ->
            app.runUntil(3_000)
            System.getProperty("start.user")?.takeIf { it.isNotEmpty() }?.let { user ->
                app.signIn(user, System.getProperty("start.password").orEmpty())
                app.passIntro()
                app.runUntil(8_000)
            }
            System.getProperty("start.taps")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach { target ->
                tapAsAFinger(app, target)
                app.runUntil(3_000)
            }
            val png = File(System.getProperty("start.png") ?: "target/start.png")
            app.writePng(png)
            println("=== ${app.activity.javaClass.simpleName} ===")
            println(app.screenText())
            println("=== screen written to ${png.absolutePath} ===")
        }
    }

    /** Taps where a finger's touch on the target lands: the view itself when it takes taps, else the nearest one around it. */
    private fun tapAsAFinger(app: AppDriver, target: String) {
        var view: View? = app.view(target) ?: throw AssertionError("no \"$target\" on ${app.activity.javaClass.simpleName}:\n${app.screenText()}")
        while (view != null && !view.isClickable && !view.hasOnClickListeners()) view = view.parent as? View
        (view ?: throw AssertionError("nothing takes a tap on \"$target\":\n${app.screenText()}")).performClick()
        app.runUntil(300, maxSteps = 20)
    }
}
