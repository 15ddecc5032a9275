package com.sollarix.core.model.unit

import androidx.room.Embedded
import androidx.room.Relation

import com.sollarix.core.model.hub.Hub

data class UnitWithHubs(
    @Embedded val unit: Unit,
) {
    /**
     * Room fills this after construction by matching Hub.unit to Unit.id; reading it before then
     * throws.
     */
    @Relation(parentColumn = "id", entityColumn = "unit")
    lateinit var hubs: List<Hub>

    // Hubs take part in equality and hashing even though they are not a constructor property
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a subclass instance is never equal.
        if (javaClass != other?.javaClass) return false

        other as UnitWithHubs

        if (unit != other.unit) return false
        if (hubs != other.hubs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = unit.hashCode()
        // Unit and hubs combined the way a data class would.
        result = 31 * result + hubs.hashCode()
        return result
    }
}
