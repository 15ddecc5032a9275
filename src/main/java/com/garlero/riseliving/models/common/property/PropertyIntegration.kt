package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * Settings of one door-access or service integration of a property (Dallanex, Salto, Schindler,
 * HID, Entrata, ...): whether it is on, and the few options the app reads.
 */
open class PropertyIntegration(
    @SerializedName("enabled")
    open var enabled: Boolean = false,
    @SerializedName("enable_elevator")
    open var enableElevator: Boolean = false,
    @SerializedName("show_remote_locks")
    open var showRemoteLocks: Boolean = false,
    @SerializedName("is_physical_presence_compliance_enable")
    open var isPhysicalPresenceComplianceEnable: Boolean = false,
    @SerializedName("cancel_message")
    open var cancelMessage: String? = null,
    /** HID subscription: the access control system needs no card code (HidHelper). */
    @SerializedName("skip_card_code")
    open var skipCardCode: Boolean = false,
) : RealmObject() {
    /** The access control integrations (AMAG, S2, Maxxess, DataWatch, C-CURE) read it as isEnabled. */
    val isEnabled: Boolean
        get() = enabled
}
