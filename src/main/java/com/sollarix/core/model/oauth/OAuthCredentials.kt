package com.sollarix.core.model.oauth

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Provides a model for the user's oauth credentials for a successful log in.
 */
@Entity
data class OAuthCredentials(
        val accessToken: String,
        val clientSecret: String,
        val refreshToken: String,
        @PrimaryKey val clientId: String)
