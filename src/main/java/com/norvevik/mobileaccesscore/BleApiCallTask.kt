package com.norvevik.mobileaccesscore

import com.norvevik.mobileaccesscore.OpenpathForegroundService.ServiceHandler

class BleApiCallTask(
    val handler: ReaderWorkerBase,
    reader: ReaderInfo, retryLimit: Int,
    response: String?
) : ReaderWorkerBase.ReaderWorkerTask(reader, retryLimit, response) {

    override fun run() {
        val _this: ServiceHandler = handler as ServiceHandler

        // retryLimit is used here as the key of the pending request in bleRequests. An unknown key
        // only clears the reader's pending state.
        val request = _this.service.bleRequests[retryLimit] as OpenpathForegroundService.BleRequest?
        if (request != null) {
            OpenpathLogging.v("ble api call finished " + retryLimit);
            // The request and its timeout are removed first, so the timeout cannot fire for an
            // answered call.
            _this.service.bleRequests.remove(retryLimit);
            _this.service.mainHandler.removeCallbacks(request.timeoutTask);
            val isAddOne = request.apiPath.equals("/tokens/addOne")
            // the reader's raw HTTP response, or null when the call failed
            val response = address

            if (isAddOne) {
                var success = true
                var body: String? = "";

                // the status code is the second token of the status line
                val status =
                    if (response != null) response.split(
                        " "
                    )[1].toInt() else -1

                if (response == null) {
                    body = null;
                } else if (response.split("\r\n\r\n").size == 2) {
                    body = response.split("\r\n\r\n").get(1);
                }

                // a 400 carrying error code 458 also counts as success
                if (status != 201) {
                    if (status == 400 && OpenpathForegroundService.getIntCode(body) == 458) success =
                        true else success = false
                }
                // addOne results only update the token time on success and never reach
                // handleApiResponse.
                if (success) {
                    _this.service.updateTokenTime(request.body, reader.readerId)
                }

            } else {
                var body: String? = "";

                val status =
                    if (response != null) response.split(
                        " "
                    ).get(1).toInt() else -1

                if (response == null) {
                    body = null;
                } else if (response.split("\r\n\r\n").size == 2) {
                    body = response.split("\r\n\r\n").get(1);
                }

                OpenpathForegroundService.handleApiResponse(_this.service, request, "ble", status, body)
            }
        }
        // This runs for every result, including unknown request keys: the reader is free for its
        // next queued request or the ACU token.
        OpenpathForegroundService.onReaderConnected(_this.service, reader)
    }
}
