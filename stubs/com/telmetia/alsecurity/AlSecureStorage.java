// Stand-in for the Telmetia security library (com.telmetia.alsecurity), not served by any registry.
package com.telmetia.alsecurity;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmetia.alsecurity.exceptions.AlSecurityException;

/**
 * Key-value storage of the Telmetia SDK. The stand-in keeps the values in a private
 * SharedPreferences file per key-management alias (no device encryption).
 */
public class AlSecureStorage {

    private final Context mContext;
    private final String mKeyManagement;

    public AlSecureStorage(Context context, String keyManagement) {
        mContext = context;
        mKeyManagement = keyManagement == null ? "default" : keyManagement;
    }

    private SharedPreferences prefs() throws AlSecurityException {
        if (mContext == null) {
            throw new AlSecurityException("No context for secure storage");
        }
        return mContext.getSharedPreferences("al_secure_storage_" + mKeyManagement, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return mContext != null
                && mContext.getSharedPreferences("al_secure_storage_" + mKeyManagement, Context.MODE_PRIVATE).contains(key);
    }

    public String retrieve(String key) throws AlSecurityException {
        String value = prefs().getString(key, null);
        if (value == null) {
            throw new AlSecurityException("No value stored for " + key);
        }
        return value;
    }

    public void store(String key, String value) throws AlSecurityException {
        if (!prefs().edit().putString(key, value).commit()) {
            throw new AlSecurityException("Unable to store " + key);
        }
    }
}
