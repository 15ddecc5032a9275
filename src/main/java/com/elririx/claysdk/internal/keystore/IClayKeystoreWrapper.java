package com.elririx.claysdk.internal.keystore;

/** Encrypts and decrypts the SDK's stored secrets under a key alias. */
public interface IClayKeystoreWrapper {
    String encrypt(String plainText, String alias);

    String decrypt(String encryptedText, String alias);
}
