/*
 * Represents one concierge home section that Gson fills from the server's id, name and vendors
 * fields and Realm stores under its id. The unannotated flags and counters are marked as local
 * state, holding paging and option settings for the screen.
 */
package com.garlero.riseliving.ui.resident.concierge.home.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.concierge.Vendor

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

//**********************************************************************************************************************************
/////////////////////////////////////////////ConciergeHomeData\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
//**********************************************************************************************************************************
open class ConciergeHomeData : RealmObject() {

    /**
     * The server's "_id" value doubles as the Realm primary key, so a section with the same id
     * maps to the same stored record.
     */
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    // Local state, not part of the server response
    var isLifeStartOption: Boolean = false
    var isMindbodyOption: Boolean = false
    /**
     * Starts at 1 in init, and nothing in this class advances it.
     */
    var vendorPageNumber: Int
    var showLoading: Boolean = false
    /**
     * Starts true in init, so a new section allows loading more until a caller clears it.
     */
    var loadMoreNeeded: Boolean

    @SerializedName("vendors")
    @Expose
    var vendorsList: RealmList<Vendor>? = null

    /**
     * Sets the paging defaults on every new instance, including Realm-created ones.
     */
    init {
        vendorPageNumber = 1
        loadMoreNeeded = true
    }
}
