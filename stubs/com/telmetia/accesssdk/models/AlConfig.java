// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.models;

import android.app.Application;

import java.util.UUID;

/**
 * What the host app configures the SDK with: its subscription key, the application, and the
 * address of the Telmetia cloud service.
 */
public class AlConfig {
    private UUID subscriptionKey;
    private Application application;
    private String serverUrl;
    private String keyManagement = "telmetia_default";

    public UUID getSubscriptionKey() {
        return subscriptionKey;
    }

    public AlConfig setSubscriptionKey(UUID subscriptionKey) {
        this.subscriptionKey = subscriptionKey;
        return this;
    }

    public Application getApplication() {
        return application;
    }

    public AlConfig setApplication(Application application) {
        this.application = application;
        return this;
    }

    /** Base address of the Telmetia cloud service, ending with "/". */
    public String getServerUrl() {
        return serverUrl;
    }

    public AlConfig setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public String getKeyManagement() {
        return keyManagement;
    }

    public AlConfig setKeyManagement(String keyManagement) {
        this.keyManagement = keyManagement;
        return this;
    }
}
