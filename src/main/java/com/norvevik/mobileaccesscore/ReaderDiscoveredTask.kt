/*
 * Reacts to a reader sighting. It logs, may show one notification, either for the reader or for
 * its single entry, and always refreshes the items in range for that reader id.
 */
package com.norvevik.mobileaccesscore

import com.norvevik.mobileaccesscore.OpenpathForegroundService.ServiceHandler

class ReaderDiscoveredTask(
    val handler: ReaderWorkerBase,
    reader: ReaderInfo
) : ReaderWorkerBase.ReaderWorkerTask(reader) {

    /**
     * A reader seen means Bluetooth works: clearing bleFixNotified lets the next connect error
     * raise the fix-Bluetooth notification again. Items in range are refreshed whether or not a
     * notification is shown.
     */
    override fun run() {
        val _this: ServiceHandler = handler as ServiceHandler

        _this.service.sendDebugMessage("discovered reader " + reader.readerId);
        _this.service.bleFixNotified = false
        val readerId = reader.readerId;
        if (!_this.service.activityPaused) {
            // Notifications are considered only while the activity is not paused and more than
            // 5000 ms have passed since lastMotionTime. For example, motion 3 s ago skips them.
            if (System.currentTimeMillis() - _this.service.lastMotionTime > 5000) {
                val entryIds = _this.service.readerEntryIds.get(readerId)

                if (entryIds != null) {
                    // With two or more entries the reader itself is shown, but only if its
                    // readerNotifications flag exists and is true. With exactly one entry, that
                    // entry's own flag decides. No mapping or zero entries shows nothing.
                    if (entryIds.size > 1) {
                        if (_this.service.readerNotifications.indexOfKey(readerId) >= 0 && _this.service.readerNotifications[readerId]) {
                            _this.service.showItemNotification(readerId, "reader");
                        }
                    } else if (entryIds.size > 0) {
                        val entryId = _this.service.readerEntryIds.get(readerId).get(0);
                        if (_this.service.entryNotifications.indexOfKey(entryId) >= 0 && _this.service.entryNotifications.get(entryId)) {
                            _this.service.showItemNotification(entryId, "entry");
                        }
                    }
                }
            }
        }
        _this.service.updateItemsInRange(readerId);
    }
}
