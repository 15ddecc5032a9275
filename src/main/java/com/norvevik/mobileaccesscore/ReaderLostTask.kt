/*
 * Reacts to a lost reader by logging a debug message and recomputing the items in range for that
 * reader id. Nothing else changes.
 */
package com.norvevik.mobileaccesscore

import com.norvevik.mobileaccesscore.OpenpathForegroundService.ServiceHandler

class ReaderLostTask(
    val handler: ReaderWorkerBase,
    reader: ReaderInfo
) : ReaderWorkerBase.ReaderWorkerTask(reader) {

    override fun run() {
        val _this: ServiceHandler = handler as ServiceHandler

        _this.service.sendDebugMessage("lost reader " + reader.readerId);
        _this.service.updateItemsInRange(reader.readerId);
    }
}
