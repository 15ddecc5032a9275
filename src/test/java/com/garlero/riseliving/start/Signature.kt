package com.garlero.riseliving.start

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/** A stroke across the view (a signature pad), as a finger draws it. */
fun View.sign() {
    val now = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
    dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60f, 40f, 0))
    dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120f, 20f, 0))
}
