/*
 * Timer task that, when fired, reports a response timeout for one API type to its client.
 */
package com.tordafen.BluIDSDK.controller

import com.tordafen.BluIDSDK.api.BluPOINTAPI
import java.util.TimerTask

class APIResponseTimeoutTask(val apiClient: BluPOINTAPI, val apiType: Byte) : TimerTask() {

    override fun run() {
        apiClient.apiResponseTimeout(apiType)
    }
}
