package com.sollarix.core.model.guest

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.sollarix.core.service.response.GuestResponse

/**
 * Data class modeling persisted data encapsulating information about a Guests.  This will be persisted
 * using Room.
 */
@Entity
data class Guest (
    @PrimaryKey val id: Long,
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String?,
    val hostResidencyId: Long,
    val hostUnitId: Long
) {
    /**
     * Room must ignore this constructor and build rows through the primary one; this one copies
     * each response field across unchanged, phone possibly null.
     */
    @Ignore
    constructor(guestResponse: GuestResponse) : this (
        guestResponse.id,
        guestResponse.firstName,
        guestResponse.lastName,
        guestResponse.email,
        guestResponse.phone,
        guestResponse.hostResidencyId,
        guestResponse.hostUnitId
    )
}
