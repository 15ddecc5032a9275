/*
 * Creates a per-user SDK object from an RSA key pair and opens doors with mobile key data over
 * JustIN BLE. init loads the user's stored private key or, on first use, generates a 2048-bit pair
 * and stores the private key. It then rebuilds the public key from the private key's modulus and
 * exponent and keeps it Base64 encoded for getPublicKey. openDoor hands the key data to JustinBle
 * and forwards its callbacks, wrapping each JustinException in a ClayException.
 */
package com.elririx.claysdk.api;

import android.content.Context;
import android.util.Base64;

import com.elririx.claysdk.api.error.ClayException;
import com.elririx.claysdk.internal.keystore.ClayKeystoreWrapper;
import com.elririx.claysdk.internal.shared_preferences.ISharedPreferences;
import com.elririx.claysdk.internal.shared_preferences.SDKSharedPreferences;
import com.saltosystems.justinmobile.sdk.ble.IJustinBleResultAndDiscoverCallbacks;
import com.saltosystems.justinmobile.sdk.ble.JustinBle;
import com.saltosystems.justinmobile.sdk.exceptions.JustinException;
import com.saltosystems.justinmobile.sdk.model.MobileKey;
import com.saltosystems.justinmobile.sdk.model.Result;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * Entry point of the Clay SDK: {@link #init} gives the SDK of one user. Each user has a device key
 * pair; its private key is kept encrypted (SDKSharedPreferences), the public key is what the
 * server binds the user's mobile keys to. Doors are opened over JustIN BLE with the mkey data.
 */
public class ClaySDK implements IClaySDK {
    /**
     * The application context when there is one; openDoor uses it to get the JustinBle instance.
     */
    private final Context context;
    private final String apiKey;
    private final String userId;
    /**
     * Base64 (no line breaks) of the X.509-encoded public key, computed once in init.
     */
    private final String publicKey;

    private ClaySDK(Context context, String apiKey, String userId, String publicKey) {
        this.context = context;
        this.apiKey = apiKey;
        this.userId = userId;
        this.publicKey = publicKey;
    }

    /** Null without an API key or user id, or when the key pair cannot be made. */
    public static IClaySDK init(Context context, String apiKey, String userId) {
        if (context == null || apiKey == null || apiKey.isEmpty() || userId == null || userId.isEmpty()) {
            return null;
        }
        try {
            ISharedPreferences preferences = new SDKSharedPreferences(context, new ClayKeystoreWrapper(context));
            // Stored per user id, so each user has a separate key pair; null means none has been
            // saved yet.
            String privateKey = preferences.getPrivateKey(userId);
            RSAPrivateCrtKey key;
            if (privateKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                key = (RSAPrivateCrtKey) pair.getPrivate();
                // getEncoded gives the PKCS#8 form, which the other branch decodes with
                // PKCS8EncodedKeySpec on later calls.
                preferences.savePrivateKey(Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP), userId);
            } else {
                // The cast to RSAPrivateCrtKey gives access to the public exponent used below; any
                // failure here falls into the catch, and init returns null.
                key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
                        .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
            }
            // The public key needs no storage, because the private key's modulus and public
            // exponent define it.
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
            return new ClaySDK(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    apiKey, userId, Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure, whether in the keystore, the preferences or key parsing, gives null,
            // the same result as missing arguments.
            return null;
        }
    }

    @Override
    public String getPublicKey() {
        return publicKey;
    }

    @Override
    public void openDoor(String mkeyData, final ILockDiscoveryCallback callback) {
        if (mkeyData == null || mkeyData.isEmpty()) {
            // Null or empty key data fails at once through the callback without starting BLE; the
            // callback itself must not be null.
            callback.onFailure(new ClayException(new JustinException(ClayException.ErrorCodes.INCORRECT_MOBILE_KEY_DATA_ERROR)));
            return;
        }
        // JustinBle's results are forwarded unchanged, except failures, which are wrapped so
        // callers only ever see ClayException.
        JustinBle.getInstance(context).startOpening(new MobileKey(mkeyData), new IJustinBleResultAndDiscoverCallbacks() {
            @Override
            public void onPeripheralFound() {
                callback.onPeripheralFound();
            }

            @Override
            public void onSuccess(Result result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(JustinException exception) {
                callback.onFailure(new ClayException(exception));
            }
        });
    }

    @Override
    public String toString() {
        // Only the user id is printed; the API key and public key are left out.
        return "ClaySDK{userId=" + userId + "}";
    }
}
