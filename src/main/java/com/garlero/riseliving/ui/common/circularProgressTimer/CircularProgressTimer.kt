package com.garlero.riseliving.ui.common.circularProgressTimer

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.ProgressBar
import com.garlero.riseliving.ui.common.circularProgressTimer.viewModel.TimerViewModel

/**
 * A round progress that counts down a fixed time and then tells the timer view model that it has
 * finished (TimerEvent.TIMER_FINISHED).
 */
class CircularProgressTimer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {

    private var timer: CountDownTimer? = null

    /** Starts the countdown; true when one was running already (it goes on), false when this one starts. */
    fun startTimer(timerViewModel: TimerViewModel): Boolean {
        if (timer != null) return true
        max = (DURATION_MS / 1000).toInt()
        progress = max
        timer = object : CountDownTimer(DURATION_MS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                progress = (millisUntilFinished / 1000).toInt()
            }

            override fun onFinish() {
                progress = 0
                timer = null
                timerViewModel.onTimerFinish(TimerEvent.TIMER_FINISHED)
            }
        }.start()
        return false
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DURATION_MS = 30_000L
    }
}
