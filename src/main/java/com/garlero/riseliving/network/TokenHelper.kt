package com.garlero.riseliving.network

import android.util.Base64
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.util.data.DataManager
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import timber.log.Timber

/**
 * Keeps the session secrets (auth and refresh tokens, XSRF token, cookies, Salto mobile keys,
 * package pin code) encrypted at rest. Values are sealed with AES-256-GCM under one app key; each
 * stored value is Base64(iv || ciphertext) in the DataManager preferences. removeKeys() drops the
 * key and every sealed value, so nothing written before can be read again.
 */
object TokenHelper {

    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_SIZE = 12
    private const val TAG_BITS = 128

    private val random = SecureRandom()

    /**
     * isAuthKey: the bearer token; otherwise the XSRF token when isXSRFTokenRequired, else the
     * refresh token.
     */
    @JvmStatic
    @JvmOverloads
    fun encryptData(data: String, isAuthKey: Boolean = true, isXSRFTokenRequired: Boolean = false) {
        val sealed = encrypt(data)
        val dataManager = App.dataManager
        when {
            isAuthKey -> dataManager.encryptedAuthToken = sealed
            isXSRFTokenRequired -> dataManager.encryptedXsrfToken = sealed
            else -> dataManager.encryptedRefreshToken = sealed
        }
    }

    /**
     * Reads what encryptData stored: the cookie list (JSON) when cookieXSRFToken, the XSRF token
     * when isXSRFToken, the bearer token when isAuthKey, else the refresh token. Null when nothing
     * is stored or the value cannot be opened with the current key.
     */
    @JvmStatic
    @JvmOverloads
    fun decryptData(isAuthKey: Boolean = true, isXSRFToken: Boolean = false, cookieXSRFToken: Boolean = false): String? {
        val dataManager = App.dataManager
        val sealed = when {
            cookieXSRFToken -> dataManager.cookies
            isXSRFToken -> dataManager.encryptedXsrfToken
            isAuthKey -> dataManager.encryptedAuthToken
            else -> dataManager.encryptedRefreshToken
        }
        return decrypt(sealed)
    }

    /** Stores the cookie list (JSON of CookiesData) that the server set. */
    @JvmStatic
    fun encryptCookiesData(cookiesJson: String) {
        App.dataManager.cookies = encrypt(cookiesJson)
    }

    /** Salto mobile key data; isSalto false stores the Salto SVN key instead. */
    @JvmStatic
    @JvmOverloads
    fun encryptMkeyData(data: String, isSalto: Boolean = true) {
        val sealed = encrypt(data)
        if (isSalto) {
            App.dataManager.saltoMKeyData = sealed
        } else {
            App.dataManager.saltoSvnMKeyData = sealed
        }
    }

    @JvmStatic
    @JvmOverloads
    fun decryptMkeyData(isSalto: Boolean = true): String? {
        return decrypt(if (isSalto) App.dataManager.saltoMKeyData else App.dataManager.saltoSvnMKeyData)
    }

    @JvmStatic
    fun encryptPackagePinCodeData(pinCode: String?, dataManager: DataManager) {
        dataManager.packagePinCodeValue = if (pinCode == null) null else encrypt(pinCode)
    }

    @JvmStatic
    fun decryptPackagePinCodeData(dataManager: DataManager): String? {
        return decrypt(dataManager.packagePinCodeValue)
    }

    /** Forgets the key and all values sealed with it (used when a new sign-in starts). */
    @JvmStatic
    fun removeKeys() {
        val dataManager = App.dataManager
        dataManager.tokenCipherKey = null
        dataManager.encryptedAuthToken = null
        dataManager.encryptedRefreshToken = null
        dataManager.encryptedXsrfToken = null
        dataManager.cookies = null
        dataManager.saltoMKeyData = null
        dataManager.saltoSvnMKeyData = null
        dataManager.packagePinCodeValue = null
    }

    @Synchronized
    private fun key(): SecretKey {
        val dataManager = App.dataManager
        val stored = dataManager.tokenCipherKey
        if (!stored.isNullOrEmpty()) {
            return SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
        }
        val generator = KeyGenerator.getInstance("AES")
        generator.init(256, random)
        val key = generator.generateKey()
        dataManager.tokenCipherKey = Base64.encodeToString(key.encoded, Base64.NO_WRAP)
        return key
    }

    private fun encrypt(plain: String): String {
        val iv = ByteArray(IV_SIZE)
        random.nextBytes(iv)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, iv))
        val sealed = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + sealed, Base64.NO_WRAP)
    }

    private fun decrypt(stored: String?): String? {
        if (stored.isNullOrEmpty()) return null
        return try {
            val bytes = Base64.decode(stored, Base64.NO_WRAP)
            if (bytes.size <= IV_SIZE) return null
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, bytes, 0, IV_SIZE))
            String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
        } catch (e: Exception) {
            Timber.e("TokenHelper - decrypt - ${e.message}")
            null
        }
    }
}
