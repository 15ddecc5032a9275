package com.norvevik.mobileaccesscore

import com.norvevik.mobileaccesscore.OpenpathForegroundService.ServiceHandler

class BleConnectErrorTask(
    val handler: ReaderWorkerBase,
    reader: ReaderInfo
) : ReaderWorkerBase.ReaderWorkerTask(reader) {

    override fun run() {
        val _this: ServiceHandler = handler as ServiceHandler

        OpenpathLogging.d("handle ble connect error " + _this.service.unlockPending)
        // Only the first error while no unlock is pending is handled. The stored reader id lets
        // TlsConnectedTask clear the state when that reader connects.
        if (!_this.service.unlockPending) {
            _this.service.lastRequestType = reader.readerId
            _this.service.unlockPending = true
            _this.service.handleBleFailure()
        }
    }
}
