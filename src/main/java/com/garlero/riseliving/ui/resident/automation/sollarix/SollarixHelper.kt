package com.garlero.riseliving.ui.resident.automation.sollarix

import android.content.Context
import com.garlero.riseliving.App
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

/**
 * Sollarix (IOTAS smart home) session of the app, a process-wide singleton: set up at start, and
 * signed out when mobile access stops (the user authorises again through the OAuth page).
 */
class SollarixHelper private constructor(val context: Context) {

    companion object : SingletonHolder<SollarixHelper, Context>(::SollarixHelper)

    private var app: App? = null

    var isInitialized = false
        private set

    fun initializeSDK(app: App) {
        this.app = app
        isInitialized = true
        Timber.d("SollarixHelper - initializeSDK - isUserAuthorizedOnSollarix: ${App.dataManager.isUserAuthorizedOnSollarix()}")
    }

    fun isUserAuthorized(): Boolean = App.dataManager.isUserAuthorizedOnSollarix()

    fun logout() {
        Timber.d("SollarixHelper - logout")
        App.dataManager.setUserAuthorizedOnSollarix(false)
    }
}
