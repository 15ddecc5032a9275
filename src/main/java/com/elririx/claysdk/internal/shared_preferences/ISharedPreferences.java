package com.elririx.claysdk.internal.shared_preferences;

/** Storage of each user's private key. */
public interface ISharedPreferences {
    String getPrivateKey(String userId);

    void savePrivateKey(String privateKey, String userId);
}
