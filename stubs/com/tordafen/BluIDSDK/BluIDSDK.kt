// Stand-in for the BluID SDK's cloud sign-in, person cards, mobile credential and BluPOINT reader access
// (com.tordafen.BluIDSDK; the SDK is not served, its cloud cannot be reached and its BLE link cannot run on
// the JVM): the cloud signs in the user of the login details given (refusing the user names in
// refusedLogins) and keeps each user's person cards; generating a mobile credential adds a mobile person
// card and leaves its credential on the phone; device discovery reports the readers in range, and the
// phone's credential transferred to a reader in range opens it.
package com.tordafen.BluIDSDK

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.models.EncryptedMobileCredentials
import com.tordafen.BluIDSDK.models.LoginResponse
import com.tordafen.BluIDSDK.models.PersonCardDetail
import com.tordafen.BluIDSDK.models.SyncPersonCardsResponse
import com.tordafen.BluIDSDK.models.UserData
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID

/** A BluPOINT reader found by device discovery. */
data class BluPOINTDevice(val deviceId: String, val name: String?)

object BluIDSDK {
    /** The readers in range of this phone (none unless set). */
    val devicesInRange: MutableList<BluPOINTDevice> = ArrayList()

    /** User names whose login the cloud refuses (a wrong password). */
    val refusedLogins: MutableSet<String> = HashSet()

    private val handler = Handler(Looper.getMainLooper())
    private val personCards = HashMap<String, MutableList<PersonCardDetail>>()
    private var user: UserData? = null
    /** The mobile credential this phone holds, and the user it was issued to. */
    private var credential: Pair<String, EncryptedMobileCredentials>? = null

    private fun unauthorized(message: String) = BluIDSDKError(BluIDSDKErrorType.UNAUTHORIZED, message)

    private fun signIn(userId: String, userName: String): UserData =
        UserData(userId, userName, userName, UUID.randomUUID().toString(), UUID.randomUUID().toString()).also { user = it }

    /** Signs the user in to the cloud with her login details. */
    fun login(username: String, password: String, callback: (LoginResponse) -> Unit) {
        handler.post {
            callback(
                if (username.isBlank() || password.isBlank() || username in refusedLogins) {
                    user = null
                    LoginResponse(unauthorized("Invalid username or password."), null)
                } else {
                    LoginResponse(null, signIn(UUID.nameUUIDFromBytes(username.toByteArray()).toString(), username))
                }
            )
        }
    }

    /** New tokens for the signed-in user. */
    fun refreshLogin(callback: (LoginResponse) -> Unit) {
        handler.post {
            val current = user
            callback(if (current == null) LoginResponse(unauthorized("Not signed in."), null)
                else LoginResponse(null, signIn(current.userId!!, current.userName!!)))
        }
    }

    /** The signed-in user's person cards. */
    fun syncPersonCards(callback: (SyncPersonCardsResponse) -> Unit) {
        handler.post {
            val current = user
            callback(if (current == null) SyncPersonCardsResponse(unauthorized("Not signed in."), null)
                else SyncPersonCardsResponse(null, ArrayList(personCards[current.userId!!].orEmpty())))
        }
    }

    /** Issues the signed-in user a mobile person card; the phone keeps its encrypted credential. */
    fun generateMobileCredential(callback: (EncryptedMobileCredentials?, BluIDSDKError?) -> Unit) {
        handler.post {
            val userId = user?.userId
            if (userId == null) {
                callback(null, unauthorized("Not signed in."))
                return@post
            }
            val cards = personCards.getOrPut(userId) { ArrayList() }
            val digest = MessageDigest.getInstance("SHA-256").digest("$userId:${cards.size}".toByteArray())
            val cardNumber = (digest.take(4).fold(0L) { n, b -> n * 256 + (b.toInt() and 0xff) } % 1_000_000).toString()
            cards.add(PersonCardDetail(UUID.randomUUID().toString(), cardNumber, "${digest[4].toInt() and 0xff}", true))
            val encrypted = EncryptedMobileCredentials("keyset-" + userId.take(8), cards.size, Base64.getEncoder().encodeToString(digest))
            credential = userId to encrypted
            callback(encrypted, null)
        }
    }

    /** Starts discovery: the listener hears of the readers in range. */
    fun startDeviceDiscovery(context: Context, listener: (List<BluPOINTDevice>) -> Unit) {
        handler.post { listener(ArrayList(devicesInRange)) }
    }

    /** Transfers the phone's mobile credential to the reader; null error when the reader took it. */
    fun transferMobileCredential(deviceId: String, callback: (BluIDSDKError?) -> Unit) {
        handler.post {
            callback(when {
                credential == null || credential?.first != user?.userId ->
                    BluIDSDKError(BluIDSDKErrorType.INVALID_INPUT, "This phone holds no mobile credential.")
                devicesInRange.none { it.deviceId == deviceId } ->
                    BluIDSDKError(BluIDSDKErrorType.DEVICE_NOT_CONNECTED, "Reader $deviceId is not in range")
                else -> null
            })
        }
    }
}
