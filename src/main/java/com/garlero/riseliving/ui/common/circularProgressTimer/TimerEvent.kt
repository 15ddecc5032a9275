package com.garlero.riseliving.ui.common.circularProgressTimer

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object TimerEvent {
    /* Timer is idle */
    const val IDEAL = "IDEAL"

    /* Timer has finished after setting time count */
    const val TIMER_FINISHED = "TIMER_FINISHED"

    /* Timer was cancelled */
    const val TIMER_CANCELLED = "TIMER_CANCELLED"

    /**
     * SOURCE retention: lint checks String arguments against these three constants, and the
     * annotation is absent at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(IDEAL, TIMER_FINISHED, TIMER_CANCELLED)
    annotation class TimerEventState
}
