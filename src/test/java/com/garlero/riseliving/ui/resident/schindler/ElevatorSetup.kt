package com.garlero.riseliving.ui.resident.schindler

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import com.garlero.riseliving.standin.server.HomeRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.utils.MaterialNumberPicker
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Alice's property has the elevator (Schindler) integration and its feature tile; she signs in and
 * opens the elevator screen from her home, where the Lobby terminal's floors are loaded.
 */
fun AppDriver.openElevator() {
    server.access.enableIntegration("prop-1", "schindler")
    val home = HomeRoutes.dataOf(server.store)
    synchronized(home) { home.residentFeatures["prop-1"]!! += HomeRoutes.Feature("svc-schindler", "schindler", "Elevator") }
    signInToResidentHome()
    assertTrue(screenText(), runUntil(10_000) { view("Elevator") != null })
    tapAround("Elevator")
    assertTrue(screenText(), runUntil(10_000) { view("tvCallElevator") != null })
}

/** Drags the wheel of a floor picker up, as a finger does (the app runs between the touch events). */
fun MaterialNumberPicker.drag() {
    val wheel = getChildAt(0) as ViewGroup
    val x = wheel.width / 2f
    val y = wheel.height / 2f
    val time = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y - 200, MotionEvent.ACTION_UP to y - 200).forEach { (action, at) ->
        val event = MotionEvent.obtain(time, time, action, x, at, 0)
        wheel.dispatchTouchEvent(event)
        event.recycle()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
