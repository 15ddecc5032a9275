/*
 * Room loads a Guest together with every VirtualKeyWithAccessOptions whose guestId equals the
 * guest's id, and equality covers both the guest and the keys.
 */
package com.sollarix.core.model.guest

import androidx.room.Embedded
import androidx.room.Relation

import com.sollarix.core.model.virtualkey.VirtualKey
import com.sollarix.core.model.virtualkey.VirtualKeyWithAccessOptions

data class GuestWithVirtualKeys(
    @Embedded val guest: Guest
) {
    /**
     * Room sets this after construction, outside the primary constructor, so the generated equals
     * and hashCode would ignore it. The overrides below include it, and they throw if called
     * before it is set.
     */
    @Relation(entity = VirtualKey::class, parentColumn = "id", entityColumn = "guestId")
    lateinit var virtualKeys: List<VirtualKeyWithAccessOptions>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GuestWithVirtualKeys
        if (guest != other.guest) return false
        if (virtualKeys != other.virtualKeys) return false
        return true
    }

    override fun hashCode(): Int {
        var result = guest.hashCode()
        result = 31 * result + virtualKeys.hashCode()
        return result
    }
}
