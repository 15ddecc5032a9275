/*
 * Bus callback that hides the progress indicator and asks the activity to load residents by unit
 * once resident contacts are loaded.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import com.garlero.riseliving.ui.common.rxBus.Event

class NewEventActivityEventBusObserver(private val activity: NewEventActivity) : (Any) -> Unit {
    override fun invoke(event: Any) {
        // The cast throws for any event that is not an Event.
        if ((event as Event).event == "resident_contact_loaded") {
            activity.hideProgress()
            activity.getAllResidentsByUnit()
        }
    }
}
