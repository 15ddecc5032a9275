// Stands in for the BluID SDK (com.tordafen.BluIDSDK, not served by any registry); written from its callers.
package com.tordafen.BluIDSDK.api

import com.tordafen.BluIDSDK.controller.APIResponseTimeoutTask
import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import java.util.Timer

/**
 * Request/response exchange with a BluPOINT device. Each request (by API type byte) waits for
 * its response; when none comes within the timeout the waiting callback gets a TIMEOUT error.
 */
class BluPOINTAPI(private val timeoutMillis: Long = DEFAULT_TIMEOUT_MILLIS) {

    private val pending = HashMap<Byte, (ByteArray?, BluIDSDKError?) -> Unit>()
    private val timeouts = HashMap<Byte, APIResponseTimeoutTask>()
    private val timer = Timer("BluPOINTAPI", true)

    /**
     * Registers the callback for the response to an API type and starts its timeout.
     */
    @Synchronized
    fun awaitResponse(apiType: Byte, callback: (ByteArray?, BluIDSDKError?) -> Unit) {
        timeouts.remove(apiType)?.cancel()
        pending[apiType] = callback
        val task = APIResponseTimeoutTask(this, apiType)
        timeouts[apiType] = task
        timer.schedule(task, timeoutMillis)
    }

    /**
     * Delivers a device response to the callback waiting for it.
     */
    fun onResponse(apiType: Byte, data: ByteArray) {
        val callback = synchronized(this) {
            timeouts.remove(apiType)?.cancel()
            pending.remove(apiType)
        }
        callback?.invoke(data, null)
    }

    /**
     * Called by the timeout task: the waiting callback, if any, gets a TIMEOUT error.
     */
    fun apiResponseTimeout(apiType: Byte) {
        val callback = synchronized(this) {
            timeouts.remove(apiType)
            pending.remove(apiType)
        }
        callback?.invoke(null, BluIDSDKError(BluIDSDKErrorType.TIMEOUT, "No response from device for API type $apiType"))
    }

    companion object {
        const val DEFAULT_TIMEOUT_MILLIS = 10_000L
    }
}
