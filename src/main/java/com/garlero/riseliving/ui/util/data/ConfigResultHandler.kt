package com.garlero.riseliving.ui.util.data

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigContainer

import io.realm.Realm

/**
 * Handles the firebase config result task by returning a completed task without a result,
 * and ignores errors of realm transactions
 */
class ConfigResultHandler :
    SuccessContinuation<ConfigContainer, Void>, Realm.Transaction.OnError {

    override fun then(configContainer: ConfigContainer?): Task<Void> {
        // Completes successfully with a null result and discards the config container.
        return Tasks.forResult(null)
    }

    /**
     * Transaction errors are swallowed; nothing is logged or rethrown.
     */
    override fun onError(error: Throwable) {
    }
}
