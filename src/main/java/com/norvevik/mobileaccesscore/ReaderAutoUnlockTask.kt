/*
 * Runs an automatic unlock for one reader on the service handler. It proceeds only when the
 * service reports an unlockable entry and the reader maps to at least one entry id. It then
 * batch-unlocks that reader with retryLimit, UnlockType.AUTO and the fixed value 8000.
 */
package com.norvevik.mobileaccesscore

import com.norvevik.mobileaccesscore.OpenpathForegroundService.ServiceHandler

class ReaderAutoUnlockTask(
    val handler: ReaderWorkerBase,
    reader: ReaderInfo,
    retryLimit: Int
) : ReaderWorkerBase.ReaderWorkerTask(reader, retryLimit, null) {

    override fun run() {
        val _this = handler as ServiceHandler
        if (OpenpathForegroundService.hasUnlockableEntry(_this.service, reader.readerId)) {
            _this.service.sendDebugMessage("reader " + reader.readerId + " auto unlock " + retryLimit);
            if (_this.service.readerEntryIds[reader.readerId].size > 0) {
                _this.service.batchUnlockReader(
                    reader.readerId, retryLimit, UnlockType.AUTO.type(),
                    8000
                );
            }
        }
    }
}
