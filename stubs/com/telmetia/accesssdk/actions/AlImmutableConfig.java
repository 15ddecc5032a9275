// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import android.content.Context;

import com.telmetia.accesssdk.models.AlConfig;

import java.util.UUID;

/**
 * The configuration the SDK works with (frozen from the host app's AlConfig).
 */
public final class AlImmutableConfig {
    private final Context context;
    private final UUID subscriptionKey;
    private final String serverUrl;
    private final String keyManagement;

    public AlImmutableConfig(Context context, UUID subscriptionKey, String serverUrl, String keyManagement) {
        this.context = context;
        this.subscriptionKey = subscriptionKey;
        this.serverUrl = serverUrl;
        this.keyManagement = keyManagement;
    }

    public static AlImmutableConfig copyOf(AlConfig config) {
        Context context = config.getApplication() == null ? null : config.getApplication().getApplicationContext();
        return new AlImmutableConfig(context, config.getSubscriptionKey(), config.getServerUrl(), config.getKeyManagement());
    }

    public Context getContext() {
        return context;
    }

    public UUID getSubscriptionKey() {
        return subscriptionKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getKeyManagement() {
        return keyManagement;
    }
}
