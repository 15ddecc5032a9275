package com.tordafen.BluIDSDK.models

import com.google.gson.annotations.SerializedName

/**
 * An encrypted model containing mobile credential data.
 *
 * @property keySetID ID of the mobile key set associated with encrypted data.
 * @property keyIndex ID of the specific key that was used within the key set during encryption.
 * @property encryptedCredential A string representing the model containing mobile credential information which has been encrypted.
 *
 */
data class EncryptedMobileCredentials (
    @SerializedName("MobileKeySetId") val keySetID: String,
    @SerializedName("KeyIndex") val keyIndex: Int,
    @SerializedName("EncryptedCredential") val encryptedCredential: String
)
