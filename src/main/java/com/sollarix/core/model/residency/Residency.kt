/*
 * Stores one residency per row as a Room entity, linking an account to a unit and building with
 * the resident's dates and contact details; rows can be built directly or copied from a
 * ResidentsResponse.
 */
package com.sollarix.core.model.residency

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.ForeignKey.CASCADE
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.sollarix.core.model.account.Account
import com.sollarix.core.service.response.ResidentsResponse

/**
 * Deleting an Account row deletes its residencies, and changing its id rewrites accountId here;
 * the index on accountId supports these cascades and lookups by account.
 */
@Entity(foreignKeys = [
        ForeignKey(entity = Account::class, parentColumns = ["id"], childColumns = ["accountId"], onDelete = CASCADE, onUpdate = CASCADE)],
        indices = [Index("accountId")])
data class Residency(

        // Identifiers
        @PrimaryKey val id: Long,
        val accountId: Long,
        val unit: Long,
        val buildingId: Long,

        // Unit data
        val unitName: String,
        val dateFrom: String,
        val dateTo: String?,
        val tenant: Boolean,
        val suspended: Boolean,

        // Personal details
        val email: String,
        val firstName: String?,
        val lastName: String?
)
{
    /**
     * Room ignores this constructor and uses the primary one; arguments are passed by position, so
     * their order must match the primary constructor's parameters.
     */
    @Ignore constructor(residentsResponse: ResidentsResponse): this(
                residentsResponse.id,
                residentsResponse.accountId,
                residentsResponse.unit,
                residentsResponse.buildingId,
                residentsResponse.unitName,
                residentsResponse.dateFrom,
                residentsResponse.dateTo,
                residentsResponse.tenant,
                residentsResponse.suspended,
                residentsResponse.email,
                residentsResponse.firstName,
                residentsResponse.lastName)

}
