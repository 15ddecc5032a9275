package com.garlero.riseliving.utils

import com.google.firebase.messaging.FirebaseMessaging

import org.jetbrains.anko.AnkoAsyncContext

// Runs in a background task and removes the device's FCM token
object FcmTokenDeleter : (AnkoAsyncContext<Any>) -> Unit {
    override fun invoke(it: AnkoAsyncContext<Any>) {
        // The returned Task is not awaited, so its completion or failure goes unobserved here.
        FirebaseMessaging.getInstance().deleteToken()
    }
}
