/*
 * When the event cache is flagged as updated and valid server data has loaded, it saves
 * eventDetail to the database asynchronously and clears the flag.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class ObserveLiveDataAction(private val fragment : EventDetailsFragment) : Lambda<Unit>(1), Function1<Boolean, Unit> {

    override fun invoke(isEventCacheUpdated : Boolean) {
        if (isEventCacheUpdated) {
            if (fragment.isServerDataLoaded && fragment.eventDetail != null && fragment.eventDetail?.isValid() == true) {
                fragment.dbHelper.saveObjectToDBAsync(
                    fragment.eventDetail)
                // The flag is cleared only after a save, so it stays set while server data is
                // missing or invalid.
                fragment.eventCacheUpdateViewModel?.setEventDBUpdate(false)
            }
        }
    }

}
