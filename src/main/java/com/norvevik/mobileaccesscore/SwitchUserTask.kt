package com.norvevik.mobileaccesscore

import com.norvevik.mobileaccesscore.OpenpathForegroundService.ServiceHandler

class SwitchUserTask(
    val handler: ReaderWorkerBase,
    reader: ReaderInfo
) : ReaderWorkerBase.ReaderWorkerTask(reader) {


    override fun run() {
        val _this: ServiceHandler = handler as ServiceHandler

        if (!_this.service.autoOrgSwitchEnabled) {
            return;
        }
        // Switching needs the option on, the activity not paused, no active readers, more than 2
        // min since lastUserLoadTime, and a user mapped to this reader.
        if (!_this.service.activityPaused && _this.service.readerManager.readerCount <= 0) {
            if (System.currentTimeMillis() - _this.service.lastUserLoadTime > 120000 && _this.service.readerUserMap.containsKey(
                    reader.readerId
                )
            ) {
                // The event handler is told before switchUser runs. Without an event handler no
                // switch happens.
                if (_this.service.eventHandler != null) {
                    val userId = _this.service.readerUserMap[reader.readerId];
                    _this.service.eventHandler!!.onSwitchUserResponse(OpenpathSwitchUserResponse(userId!!));
                    _this.service.switchUser(userId);
                }
            }
        }
    }
}
