package com.garlero.riseliving.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.annotation.Nullable;

/**
 * The app's in-memory bitmap cache (an eighth of the memory the app may use), keyed by image
 * address. One instance for the process. Java, so that callers can write both {@code lru} and
 * {@code getLru()}.
 */
public final class CacheUtils {

    private static volatile CacheUtils instance;

    private final LruCache<String, Bitmap> lru;

    private CacheUtils() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        lru = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static CacheUtils getInstance(@Nullable Context context) {
        if (instance == null) {
            synchronized (CacheUtils.class) {
                if (instance == null) instance = new CacheUtils();
            }
        }
        return instance;
    }

    public LruCache<String, Bitmap> getLru() {
        return lru;
    }
}
