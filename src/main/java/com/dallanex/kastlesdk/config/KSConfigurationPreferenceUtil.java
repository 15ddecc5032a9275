/*
 * Thin wrappers over the app-private SharedPreferences file "ks_config_app_prefs". Every call
 * fetches the context from DallanexManager, so no Context is held here. When that context is null,
 * reads return the given default ("" for strings) and writes are skipped without notice. Writes
 * use commit(), which blocks the calling thread until the disk write finishes. Successive settings
 * are therefore written in call order.
 */
package com.dallanex.kastlesdk.config;

import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;

public class KSConfigurationPreferenceUtil {
    public static int getInt(String key, int defaultValue) {
        Context context = DallanexManager.getInstance().getAppContext();
        if (null != context) {
            return context.getSharedPreferences("ks_config_app_prefs", Context.MODE_PRIVATE).getInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * "" is the fallback both for a missing key and for a missing context, so callers always get a
     * non-null string.
     */
    public static String getString(String key) {
        Context context = DallanexManager.getInstance().getAppContext();
        if (null != context) {
            return context.getSharedPreferences("ks_config_app_prefs", Context.MODE_PRIVATE).getString(key, "");
        }
        return "";
    }

    public static void putBoolean(String key, boolean value) {
        Context context = DallanexManager.getInstance().getAppContext();
        if(null != context) {
            // The boolean returned by commit is discarded here and in the other put methods. Only
            // removeSpecificKeyValue reports it.
            context.getSharedPreferences("ks_config_app_prefs", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
        }
    }

    public static void putInt(String key, int value) {
        Context context = DallanexManager.getInstance().getAppContext();
        if(null != context) {
            context.getSharedPreferences("ks_config_app_prefs", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
        }
    }

    public static void putString(String key, String value) {
        Context context = DallanexManager.getInstance().getAppContext();
        if(null != context) {
            context.getSharedPreferences("ks_config_app_prefs", Context.MODE_PRIVATE).edit().putString(key, value).commit();
        }
    }

    public static boolean removeSpecificKeyValue(String key) {
        // Stays false when there is no app context. Otherwise it holds commit's result.
        boolean status = false;
        Context context = DallanexManager.getInstance().getAppContext();
        if(null != context) {
            status = context.getSharedPreferences("ks_config_app_prefs", Context.MODE_PRIVATE).edit().remove(key).commit();
        }
        return status;
    }
}
