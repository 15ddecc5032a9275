/*
 * Room entity for the signed-in account. The secondary constructor copies an AccountResponse field
 * by field and carries @Ignore, so Room builds rows only through the primary constructor.
 */
package com.sollarix.core.model.account

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.sollarix.core.service.response.AccountResponse

/**
 * The signed-in smart-home account (its residencies point to it).
 */
@Entity
data class Account(
    @PrimaryKey
    val id: Long,
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val phoneNumber: String?
) {
    @Ignore
    constructor(accountResponse: AccountResponse) : this(
        accountResponse.id,
        accountResponse.email,
        accountResponse.firstName,
        accountResponse.lastName,
        accountResponse.phoneNumber
    )
}
