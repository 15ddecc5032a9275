/*
 * Encrypts and decrypts strings with AES-GCM under one 256-bit key per alias. getKey reads that
 * key as Base64 from a private preferences file, or generates and saves one on the alias's first
 * use. Because decrypt also goes through getKey, decrypting under an alias never seen before
 * creates a fresh key, fails authentication and returns null.
 */
package com.elririx.claysdk.internal.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-GCM under one key per alias. The keys live in the SDK's private preferences file; the
 * output is Base64 of IV (12 bytes) followed by the cipher text.
 */
public class ClayKeystoreWrapper implements IClayKeystoreWrapper {
    private static final int IV_LENGTH = 12;
    private final SharedPreferences keyStore;

    public ClayKeystoreWrapper(Context context) {
        keyStore = context.getSharedPreferences("com.elririx.sdk.keystore", Context.MODE_PRIVATE);
    }

    private SecretKey getKey(String alias) throws Exception {
        String stored = keyStore.getString(alias, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        keyStore.edit().putString(alias, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
        return key;
    }

    @Override
    public String encrypt(String plainText, String alias) {
        if (plainText == null) return null;
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random 12-byte IV per call, since GCM must not reuse an IV under the same
            // key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey(alias), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // GCM appends a 16-byte tag (128 bits) to the cipher text, so a 5-byte plain text
            // gives 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String decrypt(String encryptedText, String alias) {
        if (encryptedText == null) return null;
        try {
            byte[] in = Base64.decode(encryptedText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV comes back from the first IV_LENGTH bytes, so input shorter than that throws
            // and yields null.
            cipher.init(Cipher.DECRYPT_MODE, getKey(alias), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as a wrong key, altered text or bad Base64, returns null instead
            // of throwing.
            return null;
        }
    }
}
