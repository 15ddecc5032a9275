package com.garlero.riseliving.interfaces

import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import io.realm.RealmObject
import io.realm.RealmResults

/**
 * Told when DBHelper has loaded or saved data. Every callback has an empty default, so a listener
 * overrides only the ones it needs.
 */
interface OnDBDataLoadedListener {
    /**
     * Results of an async query (a RealmResults), or what a save reports: "API" when a save has
     * committed, the HomeCheckResponse once one of its parts is stored. Each is passed on to the
     * matching callback below.
     */
    fun onUnitDBDataLoadSuccess(data: Any?) {
        when (data) {
            is RealmResults<*> -> {
                @Suppress("UNCHECKED_CAST")
                onDBDataLoaded(data as RealmResults<RealmObject>)
            }
            // saveHomeCheckResponseToDBAsync reports the users part with usersData set and the
            // property part with usersData cleared.
            is HomeCheckResponse -> {
                if (data.usersData != null) {
                    onUserDBDataSaved(data)
                } else {
                    onPropertyDBDataSaved(data)
                }
            }
            else -> onDBDataSaved()
        }
    }

    fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {}

    fun onDBDataSaved() {}

    fun onUserDBDataSaved(homeCheckResponse: HomeCheckResponse) {}

    fun onPropertyDBDataSaved(homeCheckResponse: HomeCheckResponse) {}
}
