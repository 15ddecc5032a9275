package com.dallanex.kastlesdk.logging;

import android.util.Log;

/**
 * SDK logging. The class argument, when given, prefixes the tag with the class's simple name.
 */
public final class KSLogger {

    private KSLogger() {}

    private static String tag(Class<?> clazz, String tag) {
        String t = tag == null ? "KastleSDK" : tag;
        if (clazz != null) {
            t = clazz.getSimpleName() + ":" + t;
        }
        // Log tags longer than 23 characters are rejected on older platforms.
        return t.length() > 23 ? t.substring(t.length() - 23) : t;
    }

    public static void i(Class<?> clazz, String tag, String message) {
        Log.i(tag(clazz, tag), String.valueOf(message));
    }

    public static void d(Class<?> clazz, String tag, String message) {
        Log.d(tag(clazz, tag), String.valueOf(message));
    }

    public static void e(Class<?> clazz, String tag, String message) {
        Log.e(tag(clazz, tag), String.valueOf(message));
    }

    public static void exception(Class<?> clazz, String tag, Throwable throwable) {
        Log.e(tag(clazz, tag), throwable == null ? "null" : String.valueOf(throwable.getMessage()), throwable);
    }
}
