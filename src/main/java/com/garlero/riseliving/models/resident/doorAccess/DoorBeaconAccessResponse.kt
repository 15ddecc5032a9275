/*
 * Gson wrapper for the door list read from the JSON key "data", plus an error message.
 */
package com.garlero.riseliving.models.resident.doorAccess

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DoorBeaconAccessResponse {
   @Expose
   @SerializedName("data")
   var doorList: ArrayList<DoorBeaconItem>? = null
   var errorMessage: String? = null
}
