/*
 * Stores one encrypted private key per user in a private SharedPreferences file. savePrivateKey
 * encrypts through the keystore wrapper and writes under "private_key.<userId>". getPrivateKey
 * reads that entry and decrypts it, so both directions must keep the same key format and alias.
 */
package com.elririx.claysdk.internal.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.elririx.claysdk.internal.keystore.IClayKeystoreWrapper;

public class SDKSharedPreferences implements ISharedPreferences {
    public SharedPreferences mSharedPreferences;
    public IClayKeystoreWrapper mKeystoreWrapper;


    public SDKSharedPreferences(Context context, IClayKeystoreWrapper keystoreWrapper) {
        mSharedPreferences = context.getSharedPreferences("com.elririx.sdk.encrypted_data", Context.MODE_PRIVATE);
        mKeystoreWrapper = keystoreWrapper;
    }

    @Override
    public String getPrivateKey(String userId) {
        String key = String.format("%s.%s", "private_key", userId);

        // A user with no saved key yields null here, and that null is passed to decrypt unchanged.
        String encryptedPrivateKey = mSharedPreferences.getString(key, null);

        return mKeystoreWrapper.decrypt(encryptedPrivateKey, "com.elririx.sdk.privatekey");
    }

    @Override
    public void savePrivateKey(String privateKey, String userId) {
        String encryptedPrivateKey = mKeystoreWrapper.encrypt(privateKey, "com.elririx.sdk.privatekey");

        String key = String.format("%s.%s", "private_key", userId);

        mSharedPreferences.edit().putString(key, encryptedPrivateKey).apply();
    }
}
