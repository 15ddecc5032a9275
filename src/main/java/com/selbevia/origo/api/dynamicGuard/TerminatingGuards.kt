package com.selbevia.origo.api.dynamicGuard

import android.content.Context
import android.os.Process
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TerminatingGuards(val context: Context) : DynamicGuards() {
    private var lastCheckTime: Long = 0

    // DynamicGuard implementation
    public override fun invokeDebuggerDetectionGuard() {
        GlobalScope.launch {
            if (isDebuggerConnected()) {
                val a = debugCounter + 19
                debugFlag = a % 128

                killProcess()

                if (a % 2 != 0) {
                    throw NullPointerException()
                }
            }

            debugFlag = (debugCounter + 5) % 128
        }

        counterB = (counterA + 81) % 128
    }

    // DynamicGuard implementation
    public override fun invokeHookDetectionGuard() {
        GlobalScope.launch {
            val a = hookFlag + 81
            hookCounter = a % 128

            if (a % 2 != 0) {
                // Hooks are checked at most once every 2 seconds
                if (checkTimeout(this@TerminatingGuards)) {

                    setLastCheckTime(
                        this@TerminatingGuards,
                        System.currentTimeMillis()
                    )

                    if (isXposedFramework(contextOf(this@TerminatingGuards))) {
                        hookCounter = (hookFlag + 123) % 128

                        killProcess()

                        hookFlag = (hookCounter + 69) % 128
                    }
                }
            } else {
                checkTimeout(this@TerminatingGuards)
                throw NullPointerException()
            }
        }

        counterB = (counterA + 85) % 128
    }

    fun isStale(): Boolean {

        val a = counterB + 15
        counterA = a % 128

        if (System.currentTimeMillis() -
            lastCheckTime <= 2000
        ) {
            return false
        }

        counterA = (counterB + 73) % 128

        val b = counterB + 17
        counterA = b % 128

        if (b % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }

        return true
    }

    companion object {

        // Parity counters; the throwing branches below depend on them
        var debugCounter = 1
        var debugFlag = 0

        var hookFlag = 0
        var hookCounter = 1

        var counterA = 1
        var counterB = 0

        // Values are set by initKeys()
        public var keyA: Char = Char(0)
        public var keyB: Char = Char(0)
        public var keyC: Char = Char(0)
        public var keyD: Char = Char(0)

        init {
            initKeys()

            val a = counterA + 81
            counterB = a % 128

            if (a % 2 != 0) {
                throw NullPointerException()
            }
        }

        fun setLastCheckTime(guard: TerminatingGuards, l: Long) {

            val stop = counterB + 113
            counterA = stop % 128

            guard.lastCheckTime = l

            val a = counterA + 45
            counterB = a % 128
        }

        fun checkTimeout(guard: TerminatingGuards): Boolean {

            val stop = counterA + 15
            counterB = stop % 128

            if (stop % 2 == 0) {
                return guard.isStale()
            }

            guard.isStale()
            throw NullPointerException()

        }

        fun contextOf(guard: TerminatingGuards): Context {

            val a = counterA + 91
            counterB = a % 128

            val global: Context = guard.context

            if (a % 2 != 0) {
                throw NullPointerException()
            }

            val b = counterA + 51
            counterB = b % 128

            if (b % 2 != 0) {
                throw NullPointerException()
            }

            return global
        }
        /**
         * Kill application process
         */
        fun killProcess() {
            val a = counterA + 85
            counterB = a % 128

            counterB = (counterA + 29) % 128

            Process.killProcess(Process.myPid())

            counterA = (counterB + 81) % 128

            val stop = counterA + 89
            counterB = stop % 128

            if (stop % 2 != 0) {
                throw NullPointerException()
            }
        }

        fun initKeys() {

            keyD = '\uba2a'
            keyA = '\u4b7a'
            keyB = '\u69bf'
            keyC = '\u5207'

        }
    }
}
