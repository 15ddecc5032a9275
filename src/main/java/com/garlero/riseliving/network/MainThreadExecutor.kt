package com.garlero.riseliving.network

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** Delivers Retrofit callbacks on the main thread, where the screens and Realm expect them. */
class MainThreadExecutor : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
