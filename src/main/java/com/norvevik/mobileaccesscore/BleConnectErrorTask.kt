package com.norvevik.mobileaccesscore

import com.norvevik.mobileaccesscore.OpenpathForegroundService.ServiceHandler

class BleConnectErrorTask(
    val handler: ReaderWorkerBase,
    reader: ReaderInfo
) : ReaderWorkerBase.ReaderWorkerTask(reader) {

    override fun run() {
        val _this: ServiceHandler = handler as ServiceHandler

        OpenpathLogging.d("handle ble connect error " + _this.service.bleFixNotified)
        // Only the first error while no fix-Bluetooth notification is up is handled. The stored
        // reader id lets TlsConnectedTask clear the state when that reader connects.
        if (!_this.service.bleFixNotified) {
            _this.service.bleFixReaderId = reader.readerId
            _this.service.bleFixNotified = true
            _this.service.showFixBleNotification()
        }
    }
}
