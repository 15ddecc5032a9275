package com.garlero.riseliving.interfaces;

import java.util.List;

/**
 * Receives the objects of one class loaded from the local database cache.
 */
public interface OnCacheLoadListener<T> {
    void onResponse(List<T> response);
}
