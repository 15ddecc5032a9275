/*
 * A function object that applies cached event data to the details screen, cloning it first, until
 * server data has loaded.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import com.garlero.riseliving.ui.common.events.list.model.EventItem
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class LoadCacheDataAction(private val fragment : EventDetailsFragment) : Lambda<Unit>(1), Function1<EventItem?, Unit> {
    override fun invoke(eventDetail : EventItem?) {
        // Cached data is ignored once server data has loaded, so it cannot replace it.
        if (!fragment.isServerDataLoaded) {
            try {
                fragment.eventDetail = eventDetail?.clone()
                if (fragment.eventDetail != null && fragment.eventDetail?.isValid() == true && !fragment.eventDetail?.id.isNullOrEmpty()) {
                    fragment.setEventDetails(true)
                }
            } catch (exception: Exception) {
                // Any exception from cloning or display is printed and not rethrown.
                exception.printStackTrace()
            }
        }
    }

}
