/*
 * Room entity that stores a username with its jwt and refresh tokens.
 */
package com.sollarix.core.model.auth

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AuthPair(
        val username: String,
        val jwt: String,
        val refresh: String
) {
    /**
     * Left at 0 so Room generates the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
