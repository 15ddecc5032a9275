/*
 * Realm transaction that wipes the whole local database after detaching this Realm's change
 * listeners. The companion adds two static helpers.
 */
package com.garlero.riseliving.ui.util.data

import androidx.lifecycle.MutableLiveData

import io.realm.Realm

import java.io.IOException

/**
 * Removes all change listeners and deletes everything from local database
 */
class ClearAllTransaction : Realm.Transaction {
    override fun execute(realm: Realm) {
        // Done first so no listener is notified of the mass deletion.
        realm.removeAllChangeListeners()
        realm.deleteAll()
    }

    companion object {
        @JvmStatic
        fun <T : Any> createEmptyLiveData(value: String, paramName: String): MutableLiveData<T?> {
            return MutableLiveData<T?>()
        }

        @JvmStatic
        fun formatWithError(
            s: String,
            error: IOException
        ): String = s + error
    }
}
