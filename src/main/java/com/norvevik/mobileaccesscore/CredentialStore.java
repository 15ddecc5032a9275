/*
 * Keeps per-user secrets in two places. The first is a KeyStore: the platform AndroidKeyStore when
 * that provider exists, otherwise a default-type key store file in the app's files directory that
 * is rewritten after each change. It holds private keys, certificate chains numbered from 0 under
 * alias prefixes, and the AES store key. The second is a set of SharedPreferences files whose
 * values are AES-GCM ciphertexts in Base64, keyed by user. Every method reaches the key store
 * through the lazily loaded getKeyStore(), and getStoreKey() makes the AES key on the first
 * encrypt or decrypt. Higher-level savers wrap values as JSON before addToFile() and readers parse
 * them back, while ETags sit unencrypted in "op-store-etags" under fileName + "-" + user.
 */
package com.norvevik.mobileaccesscore;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.util.Base64;

import com.norvevik.mobileaccesscore.helium.MobileNfcCredential;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.net.Socket;
import java.security.Principal;
import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509KeyManager;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the SDK's secrets per user: the key store with the user's private key and certificate
 * chains (aliases "opKeyAlias-", "opCertAlias-" and "opAwsCertAlias-" + user + "-" + index), and
 * named "files" of values encrypted with an AES key of that key store (api tokens, access tokens,
 * ACU configs, AWS credentials, NFC data, IoT data). Each file is a SharedPreferences file
 * "op-store-" + name whose keys are user opals.
 */
public class CredentialStore {
    /**
     * Each name becomes the SharedPreferences file "op-store-" + name; clearAll() wipes exactly
     * these ten, so a new file constant must be added there too.
     */
    public static final String API_TOKENS = "op-api-tokens";
    public static final String ACCESS_TOKENS = "op-access-tokens";
    public static final String ACU_CONFIGS = "op-acu-configs";
    public static final String AWS_CREDENTIALS = "op-aws-credentials";
    public static final String CERTIFICATES = "op-certificates";
    public static final String NFC_DATA = "op-nfc-data";
    public static final String IOT_CERTIFICATES = "op-iot-certificates";
    public static final String IOT_ENDPOINTS = "op-iot-endpoints";
    public static final String IOT_IDS = "op-iot-ids";
    public static final String TELMETIA_CREDENTIALS = "op-telmetia-credentials";
    /**
     * Alias of the AES key that encrypts every file; clearAll() deletes it together with the files
     * it protects.
     */
    private static final String STORE_KEY_ALIAS = "opStoreKey";
    /**
     * Only used when the platform key store is absent; the file lives in getFilesDir() and is
     * loaded and saved with an empty password.
     */
    private static final String KEY_STORE_FILE = "op-keystore";

    /** Which certificate chain a certificate belongs to: the user's TLS chain or the AWS IoT one. */
    public enum CertificateSource {
        /**
         * The enum name is part of the CERTIFICATES file key (user + "-USER") and selects the
         * "opCertAlias-" prefix in the key store.
         */
        USER,
        /**
         * Stored under user + "-AWS" and the "opAwsCertAlias-" prefix; getSocketFactory() reads
         * this chain.
         */
        AWS
    }

    /** Names the store's background threads, which write tokens and configs. */
    public static final class WorkerThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "op-credential-store");
            // Daemon threads do not keep the process alive, so a queued write (CommandDispatcher
            // uses this factory) never blocks shutdown.
            thread.setDaemon(true);
            return thread;
        }
    }

    public final Context context;
    /**
     * Loaded on first use by getKeyStore(); both it and saveKeyStore() are synchronized on this
     * object, which serialises access.
     */
    private KeyStore keyStore;
    /**
     * Fixed at construction; it decides both how the key store is loaded and how the AES key is
     * protected.
     */
    private final boolean androidKeyStore;

    public CredentialStore(Context context) {
        // Holding the application context keeps this long-lived store from referencing a
        // shorter-lived context such as an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The platform key store keeps keys in hardware and needs no file; elsewhere the key store
        // is a file in the app's private storage.
        this.androidKeyStore = Security.getProvider("AndroidKeyStore") != null;
    }

    // ---- key store ----

    public synchronized KeyStore getKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        if (keyStore == null) {
            if (androidKeyStore) {
                // The platform store loads without a stream; its entries persist on their own.
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
            } else {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                File file = new File(context.getFilesDir(), KEY_STORE_FILE);
                // First run has no file yet, so an empty store is created; saveKeyStore() writes
                // it out on the first change.
                if (file.exists()) {
                    try (FileInputStream in = new FileInputStream(file)) {
                        keyStore.load(in, new char[0]);
                    }
                } else {
                    keyStore.load(null, new char[0]);
                }
            }
        }
        return keyStore;
    }

    public synchronized void saveKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        // The platform store needs no save, and a store never loaded has nothing to write.
        if (androidKeyStore || keyStore == null) {
            return;
        }
        // The whole store overwrites the file, so every method that changes entries calls this
        // afterwards or the change is lost on restart.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), KEY_STORE_FILE))) {
            keyStore.store(out, new char[0]);
        }
    }

    /** The key store that holds the user's private key and certificate chain, for TLS client auth. */
    public KeyStore loadKeyStore(String user) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        // Returns the shared store, which holds every user's entries under user-specific aliases.
        return getKeyStore();
    }

    /** A key store trusting the CA certificates of the user's chain (every entry after the first). */
    public KeyStore loadTrustStore(String user) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        // Built in memory each call and never saved, so it reflects the chain stored at that
        // moment.
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        Certificate[] chain = listUserCertificates(user);
        // Index 0 is the user's own certificate, so only the CA certificates are trusted; a
        // three-entry chain gives "opCa-1" and "opCa-2", and a chain of zero or one entry gives an
        // empty store.
        for (int i = 1; i < chain.length; i++) {
            trustStore.setCertificateEntry("opCa-" + i, chain[i]);
        }
        return trustStore;
    }

    public void removeCertificates(String aliasPrefix) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore store = getKeyStore();
        // Aliases are copied into a list first so entries can be deleted without iterating the
        // enumeration that is changing.
        for (String alias : Collections.list(store.aliases())) {
            // Matches aliases that start with the prefix and "-", the form saveCertificate()
            // writes (prefix + "-" + index).
            if (alias.startsWith(aliasPrefix + "-")) {
                store.deleteEntry(alias);
            }
        }
        saveKeyStore();
    }

    private Certificate[] listCertificates(String aliasPrefix) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore store = getKeyStore();
        ArrayList<Certificate> certificates = new ArrayList<>();
        int i = 0;
        Certificate certificate;
        // Reads consecutive indexes from 0 and stops at the first missing one; entries at -0, -1
        // and -3 give a two-element result.
        while ((certificate = store.getCertificate(aliasPrefix + "-" + i)) != null) {
            certificates.add(certificate);
            i++;
        }
        return certificates.toArray(new Certificate[0]);
    }

    /** The user's certificate followed by its CA chain; empty when none is stored. */
    public Certificate[] listUserCertificates(String user) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        return listCertificates("opCertAlias-" + user);
    }

    public Certificate[] listAwsCertificates(String user) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        return listCertificates("opAwsCertAlias-" + user);
    }

    /**
     * Stores the credential JSON ({"certificate": pem, "certChain": [{"pem": ...}]}) of the given
     * source: the PEM texts in the certificates file and the parsed chain in the key store.
     */
    public void saveCertificate(String user, String certificates, CertificateSource source) throws JSONException, KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, UnrecoverableKeyException, NoSuchProviderException {
        // The raw JSON is kept encrypted under user + "-" + source name, so getCertificatePem()
        // and getCaChain() can read the PEM text back later.
        addToFile(user + "-" + source.name(), certificates, CERTIFICATES);
        if (source == CertificateSource.AWS || source == CertificateSource.USER) {
            String alias = (source == CertificateSource.AWS ? "opAwsCertAlias-" : "opCertAlias-") + user;
            // Old entries are removed first; otherwise a new chain shorter than the old one would
            // leave stale higher indexes that listCertificates() would still return.
            removeCertificates(alias);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            ArrayList<String> pems = new ArrayList<>();
            JSONObject json = new JSONObject(certificates);
            // The leaf comes from "certificatePem", falling back to "certificate"; with neither,
            // the empty PEM makes generateCertificate throw a CertificateException.
            pems.add(json.optString("certificatePem", json.optString("certificate")));
            JSONArray chain = json.optJSONArray("certChain");
            if (chain != null) {
                for (int i = 0; i < chain.length(); i++) {
                    pems.add(chain.getJSONObject(i).getString("pem"));
                }
            }
            KeyStore store = getKeyStore();
            for (int i = 0; i < pems.size(); i++) {
                // Index 0 holds the leaf and the chain follows in JSON order, which is the order
                // listCertificates() and loadTrustStore() expect.
                store.setCertificateEntry(alias + "-" + i, factory.generateCertificate(
                        new ByteArrayInputStream(pems.get(i).getBytes(StandardCharsets.UTF_8))));
            }
            saveKeyStore();
        }
    }

    public String getCertificatePem(String user) throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException, IOException, InvalidAlgorithmParameterException, KeyStoreException, InvalidKeyException, UnrecoverableKeyException, NoSuchPaddingException {
        try {
            String json = readFromFile(user + "-" + CertificateSource.USER.name(), CERTIFICATES);
            // Null when nothing is stored; a stored JSON without "certificate" throws from
            // getString and is reported as IOException.
            return json == null ? null : new JSONObject(json).getString("certificate");
        } catch (JSONException | BadPaddingException | IllegalBlockSizeException e) {
            // JSON and decryption failures are turned into IOException, so callers see one failure
            // type for an unreadable entry.
            throw new IOException("cannot read certificate", e);
        }
    }

    public ArrayList<String> getCaChain(String user) throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException, IOException, InvalidAlgorithmParameterException, KeyStoreException, InvalidKeyException, UnrecoverableKeyException, NoSuchPaddingException {
        ArrayList<String> pems = new ArrayList<>();
        try {
            String json = readFromFile(user + "-" + CertificateSource.USER.name(), CERTIFICATES);
            if (json != null) {
                JSONArray chain = new JSONObject(json).optJSONArray("certChain");
                // Only the chain PEMs are collected, never the leaf; the list is empty when
                // nothing is stored or "certChain" is absent.
                for (int i = 0; chain != null && i < chain.length(); i++) {
                    pems.add(chain.getJSONObject(i).getString("pem"));
                }
            }
        } catch (JSONException | BadPaddingException | IllegalBlockSizeException e) {
            throw new IOException("cannot read certificate chain", e);
        }
        return pems;
    }

    /** Base64 of the SHA384withECDSA signature of payload, made with the user's private key. */
    public String signPayload(String user, String payload) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, InvalidKeyException, SignatureException {
        // The private key is read under "opKeyAlias-" + user with no password.
        Key key = getKeyStore().getKey("opKeyAlias-" + user, null);
        Signature signature = Signature.getInstance("SHA384withECDSA");
        signature.initSign((PrivateKey) key);
        signature.update(payload.getBytes(StandardCharsets.UTF_8));
        // The Java ECDSA signature is DER-encoded, and NO_WRAP keeps the Base64 on one line.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    // ---- encrypted files ----

    private SecretKey getStoreKey() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchProviderException, InvalidAlgorithmParameterException {
        KeyStore store = getKeyStore();
        // If the key is missing, the code below makes it once and stores it, so later calls get
        // the same key.
        Key key = store.getKey(STORE_KEY_ALIAS, new char[0]);
        if (key == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // A 256-bit AES key is made in software and then imported into the key store entry.
            generator.init(256, new SecureRandom());
            key = generator.generateKey();
            store.setEntry(STORE_KEY_ALIAS, new KeyStore.SecretKeyEntry((SecretKey) key),
                    androidKeyStore
                            ? new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                                    .setRandomizedEncryptionRequired(false)
                                    .build()
                            : new KeyStore.PasswordProtection(new char[0]));
            saveKeyStore();
        }
        return (SecretKey) key;
    }

    private String encrypt(String value) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        // A fresh 12-byte IV is drawn for every value, since GCM must never reuse an IV with the
        // same key.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A 128-bit authentication tag is appended by doFinal to the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, getStoreKey(), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // The stored layout is IV followed by ciphertext and tag; a 5-byte UTF-8 value gives 12 +
        // 5 + 16 = 33 bytes, or 44 Base64 characters.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private String decrypt(String stored) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        byte[] data = Base64.decode(stored, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are the IV written by encrypt(); the rest is ciphertext with the tag.
        cipher.init(Cipher.DECRYPT_MODE, getStoreKey(), new GCMParameterSpec(128, data, 0, 12));
        // A tampered value or a value made with another key fails the tag check with
        // AEADBadTagException, which is a BadPaddingException.
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }

    private SharedPreferences file(String fileName) {
        return context.getSharedPreferences("op-store-" + fileName, Context.MODE_PRIVATE);
    }

    public synchronized void addToFile(String user, String value, String fileName) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a readFromFile() right after sees the new value.
        file(fileName).edit().putString(user, encrypt(value)).apply();
    }

    public synchronized String readFromFile(String user, String fileName) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        // Null when the user has no entry in this file.
        String stored = file(fileName).getString(user, null);
        return stored == null ? null : decrypt(stored);
    }

    /** Every user's value of the file, decrypted. */
    public synchronized HashMap<String, String> readFile(String fileName) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        HashMap<String, String> values = new HashMap<>();
        // Each value is cast to String and decrypted, so one undecryptable entry makes the whole
        // call throw.
        for (Map.Entry<String, ?> entry : file(fileName).getAll().entrySet()) {
            values.put(entry.getKey(), decrypt((String) entry.getValue()));
        }
        return values;
    }

    public synchronized void removeValue(String user, String fileName) {
        file(fileName).edit().remove(user).apply();
    }

    /**
     * Wipes every user's stored data: all files, the saved ETags and the key store entries (the
     * store key included, so a new one is made on the next save).
     */
    public synchronized void clearAll() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        for (String fileName : new String[] { API_TOKENS, ACCESS_TOKENS, ACU_CONFIGS, AWS_CREDENTIALS, CERTIFICATES,
                NFC_DATA, IOT_CERTIFICATES, IOT_ENDPOINTS, IOT_IDS, TELMETIA_CREDENTIALS }) {
            // Clearing the files before the store key goes means no value remains that the deleted
            // key could have decrypted.
            file(fileName).edit().clear().apply();
        }
        // Removing the ETags makes the next fetches send no If-None-Match, so the server sends
        // full bodies to refill the emptied files.
        context.getSharedPreferences("op-store-etags", Context.MODE_PRIVATE).edit().clear().apply();
        KeyStore store = getKeyStore();
        // Every alias goes: all users' private keys and chains and the store key.
        for (String alias : Collections.list(store.aliases())) {
            store.deleteEntry(alias);
        }
        saveKeyStore();
    }

    // ---- tokens ----

    public HashMap<String, String> getApiTokens() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        // Maps each user opal to that user's decrypted api token.
        return readFile(API_TOKENS);
    }

    public HashMap<String, String> getUserApiTokens() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        return getApiTokens();
    }

    /**
     * Saves the entry access tokens of the user, keyed by ACU opal, as one JSON object.
     */
    public void batchSaveAccessTokens(HashMap<String, String> tokens, String user) {
        try {
            JSONObject all = new JSONObject();
            // Each value must be JSON object text; it is nested as an object, so {"acu1":
            // "{\"t\":1}"} is stored as {"acu1":{"t":1}}.
            for (Map.Entry<String, String> entry : tokens.entrySet()) {
                all.put(entry.getKey(), new JSONObject(entry.getValue()));
            }
            // The whole map replaces the user's previous value, so ACUs missing from tokens are
            // dropped.
            addToFile(user, all.toString(), ACCESS_TOKENS);
        } catch (Exception e) {
            // Any failure, malformed JSON included, is logged and nothing is saved.
            OpenpathLogging.e("error saving access tokens", e);
        }
    }

    /** Saves the phone configs of the user's ACUs, keyed by ACU opal, as one JSON object. */
    public void batchSavePhoneConfigs(HashMap<String, String> configs, String user) {
        try {
            JSONObject all = new JSONObject();
            for (Map.Entry<String, String> entry : configs.entrySet()) {
                all.put(entry.getKey(), new JSONObject(entry.getValue()));
            }
            // Like the token save, the map replaces the user's previous configs, and a failure is
            // only logged.
            addToFile(user, all.toString(), ACU_CONFIGS);
        } catch (Exception e) {
            OpenpathLogging.e("error saving phone configs", e);
        }
    }

    /** ACU opal to the config JSON saved for the user; empty when none is stored. */
    public HashMap<String, String> loadAcuConfigs(String user) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        return readJsonMap(user, ACU_CONFIGS);
    }

    /** ACU opal to the access token JSON saved for the user; empty when none is stored. */
    public HashMap<String, String> loadAcuTokens(String user) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        return readJsonMap(user, ACCESS_TOKENS);
    }

    /** The user's Telmetia credentials (subscriptionKey, ...) as a map; empty when none is stored. */
    public HashMap<String, String> loadTelmetiaCredentials(String user) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        return readJsonMap(user, TELMETIA_CREDENTIALS);
    }

    // The user's value of the file is one JSON object; each member becomes a map entry (objects
    // as their JSON text). A value that is not a JSON object is logged and reads as empty.
    private HashMap<String, String> readJsonMap(String user, String fileName) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        HashMap<String, String> values = new HashMap<>();
        String stored = readFromFile(user, fileName);
        if (stored == null) {
            return values;
        }
        try {
            JSONObject all = new JSONObject(stored);
            java.util.Iterator<String> keys = all.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // String.valueOf gives the JSON text of a nested object, the plain text of a
                // string and, for example, "1" for a number.
                values.put(key, String.valueOf(all.get(key)));
            }
        } catch (JSONException e) {
            OpenpathLogging.e("cannot read " + fileName, e);
        }
        return values;
    }

    /**
     * Headers of the entry token fetch: the ETag of the tokens stored for the user, so the server
     * answers only when they changed.
     */
    public HashMap<String, String> getEntryTokenHeaders(String user) {
        // Uses the ETag stored under "op-access-tokens-" + user.
        return etagHeaders(user, ACCESS_TOKENS);
    }

    public HashMap<String, String> getPhoneConfigHeaders(String user) {
        // Uses the ETag stored under "op-acu-configs-" + user.
        return etagHeaders(user, ACU_CONFIGS);
    }

    private HashMap<String, String> etagHeaders(String user, String fileName) {
        HashMap<String, String> headers = new HashMap<>();
        String etag = context.getSharedPreferences("op-store-etags", Context.MODE_PRIVATE)
                .getString(fileName + "-" + user, null);
        // With no ETag saved, as on the first fetch, the headers stay empty.
        if (etag != null) {
            headers.put("If-None-Match", etag);
        }
        return headers;
    }

    /**
     * The key must be built the same way as in etagHeaders(); saveEtag("u1", ACU_CONFIGS, tag) is
     * what getPhoneConfigHeaders("u1") later sends.
     */
    public void saveEtag(String user, String fileName, String etag) {
        context.getSharedPreferences("op-store-etags", Context.MODE_PRIVATE).edit()
                .putString(fileName + "-" + user, etag).apply();
    }

    // ---- AWS ----

    /**
     * Saves the AWS session of the active user as [accessKeyId, secretAccessKey, sessionToken,
     * expiration].
     */
    public void saveUserAwsCredentials(String accessKeyId, String secretAccessKey, String sessionToken, String expiration) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        // The user comes from the foreground service's "activeUserOpal" preference, with an empty
        // user key when none is saved.
        String user = context.getSharedPreferences(OpenpathForegroundService.prefsName, Context.MODE_PRIVATE)
                .getString("activeUserOpal", "");
        JSONArray values = new JSONArray();
        // The order is fixed: getUserCredentials() callers and isCredentialStale() read index 3 as
        // the expiration.
        values.put(accessKeyId);
        values.put(secretAccessKey);
        values.put(sessionToken);
        values.put(expiration);
        addToFile(user, values.toString(), AWS_CREDENTIALS);
    }

    /** User opal to [accessKeyId, secretAccessKey, sessionToken, expiration]. */
    public HashMap<String, ArrayList<String>> getUserCredentials() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        HashMap<String, ArrayList<String>> credentials = new HashMap<>();
        for (Map.Entry<String, String> entry : readFile(AWS_CREDENTIALS).entrySet()) {
            try {
                JSONArray values = new JSONArray(entry.getValue());
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < values.length(); i++) {
                    // JSON nulls become null list items rather than the text "null".
                    list.add(values.optString(i, null));
                }
                credentials.put(entry.getKey(), list);
            } catch (JSONException e) {
                // An entry that is not a JSON array is logged and left out; the other users'
                // entries are still returned.
                OpenpathLogging.e("cannot read aws credentials", e);
            }
        }
        return credentials;
    }

    /** True when an AWS session is stored for the user. */
    public boolean hasUserCredentials(String user) {
        // Checks only that a key exists, without decrypting, so it is true even for a value that
        // cannot be read.
        return file(AWS_CREDENTIALS).contains(user);
    }

    /** The logs use the same AWS session as MQTT. */
    public HashMap<String, ArrayList<String>> getCloudWatchCredentials() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        return getUserCredentials();
    }

    /**
     * Stale when no session is stored for the user or its expiration (ISO-8601) has passed.
     */
    public boolean isCredentialStale(String user) {
        try {
            ArrayList<String> credentials = getUserCredentials().get(user);
            // No entry at all counts as stale; an entry with fewer than four items or a null
            // expiration counts as fresh.
            if (credentials == null || credentials.size() < 4 || credentials.get(3) == null) {
                return credentials == null;
            }
            java.util.Date expiration = OpenpathDateUtil.parseStringToUTCDate(credentials.get(3));
            // An expiration an hour ago gives a time at or before now and so counts as stale; an
            // expiration that parses to null counts as fresh.
            return expiration != null && expiration.getTime() <= System.currentTimeMillis();
        } catch (Exception e) {
            OpenpathLogging.e("cannot read aws credentials", e);
            // Any read or decrypt failure counts as stale.
            return true;
        }
    }

    public void saveIotCertificate(String user, String certificate) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        addToFile(user, certificate, IOT_CERTIFICATES);
    }

    public boolean hasIotCertificate(String user) {
        // Presence only, as with hasUserCredentials().
        return file(IOT_CERTIFICATES).contains(user);
    }

    public void saveIotEndpoint(String user, String endpoint) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        addToFile(user, endpoint, IOT_ENDPOINTS);
    }

    public void saveIotId(String user, String iotId) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        addToFile(user, iotId, IOT_IDS);
    }

    /** The AWS IoT client id saved with saveIotId; null when none is stored or it cannot be read. */
    public String getClientId(String user) {
        try {
            // Exceptions are logged and turned into null, so callers cannot tell a missing id from
            // an unreadable one.
            return readFromFile(user, IOT_IDS);
        } catch (Exception e) {
            OpenpathLogging.e("cannot read iot id", e);
            return null;
        }
    }

    /** The AWS IoT broker endpoint saved with saveIotEndpoint; null when none is stored or it cannot be read. */
    public String getBrokerUrl(String user) {
        try {
            return readFromFile(user, IOT_ENDPOINTS);
        } catch (Exception e) {
            OpenpathLogging.e("cannot read iot endpoint", e);
            return null;
        }
    }

    /**
     * The TLS socket factory of the user's AWS IoT connection with the client certificate: the
     * user's private key ("opKeyAlias-" + user) and the AWS IoT certificate chain saved with
     * saveCertificate(..., AWS); server certificates are checked against the platform's CAs and the
     * sockets offer the ALPN protocol of AWS IoT (PinnedSocketFactory). Null when the key or the
     * chain cannot be read.
     */
    public SocketFactory getSocketFactory(String user) {
        try {
            final PrivateKey key = (PrivateKey) getKeyStore().getKey("opKeyAlias-" + user, null);
            Certificate[] certificates = listAwsCertificates(user);
            // A missing key or an empty AWS chain yields null instead of a factory that would fail
            // during the handshake.
            if (key == null || certificates.length == 0) {
                return null;
            }
            final X509Certificate[] chain = new X509Certificate[certificates.length];
            for (int i = 0; i < certificates.length; i++) {
                // A certificate that is not X.509 throws a ClassCastException, which is caught
                // below and yields null.
                chain[i] = (X509Certificate) certificates[i];
            }
            // The key manager ignores the requested key type, issuers and alias and always offers
            // this one key and chain.
            final String alias = "opIotKey";
            X509KeyManager keyManager = new X509KeyManager() {
                @Override
                public String[] getClientAliases(String keyType, Principal[] issuers) {
                    return new String[] { alias };
                }

                @Override
                public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
                    return alias;
                }

                @Override
                public String[] getServerAliases(String keyType, Principal[] issuers) {
                    // Client-only: no server role is offered.
                    return null;
                }

                @Override
                public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
                    return null;
                }

                @Override
                public X509Certificate[] getCertificateChain(String requested) {
                    return chain;
                }

                @Override
                public PrivateKey getPrivateKey(String requested) {
                    return key;
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Null trust managers make the context use the platform's default trust.
            sslContext.init(new KeyManager[] { keyManager }, null, new SecureRandom());
            return new PinnedSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            OpenpathLogging.e("cannot create iot socket factory", e);
            return null;
        }
    }

    // ---- NFC ----

    public void saveNfcCredential(String user, MobileNfcCredential credential) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException, JSONException {
        // The credential is stored as the JSON text produced by toJson().
        addToFile(user, credential.toJson().toString(), NFC_DATA);
    }

    /** The stored NFC credential JSON of the user, or null. */
    public String getNfcData(String user) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        return readFromFile(user, NFC_DATA);
    }

    public MobileNfcCredential loadCredential(String user) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        String json = getNfcData(user);
        if (json == null) {
            return null;
        }
        try {
            // Null when nothing is stored; malformed JSON is reported as IOException.
            return MobileNfcCredential.fromJS(json);
        } catch (JSONException e) {
            throw new IOException("cannot read nfc credential", e);
        }
    }

    /**
     * The secret of the user's proximity one-time codes: the mobile credential's "otpSecret" in the
     * NFC data, or null.
     */
    public String getOtpSecret(String user) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NoSuchProviderException {
        String json = getNfcData(user);
        if (json == null) {
            return null;
        }
        try {
            // A missing "otpSecret" or malformed JSON yields null instead of throwing, unlike
            // loadCredential().
            return new JSONObject(json).optString("otpSecret", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
