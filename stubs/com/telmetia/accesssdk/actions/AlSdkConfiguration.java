// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.enums.AlErrorCode;
import com.telmetia.accesssdk.exceptions.AlObjects;
import com.telmetia.accesssdk.exceptions.AlSdkException;
import com.telmetia.accesssdk.models.AlConfig;

/**
 * The SDK's configuration: the host app's config, the services and the actions. One instance per
 * process, built by DaggerAlSdkConfigurationFactory.
 */
public final class AlSdkConfiguration {

    /** Changes the working configuration. */
    public interface UpdateWorkingConfig {
        void update(AlMutableSdkConfiguration configBuilder);
    }

    private static AlSdkConfiguration sInstance;

    private final AlMutableSdkConfiguration mWorkingConfig;
    private final AlServiceProvider mServiceProvider;
    private final AlActionProvider mActionProvider;

    public AlSdkConfiguration(AlMutableSdkConfiguration workingConfig, AlServiceProvider serviceProvider, AlActionProvider actionProvider) {
        mWorkingConfig = workingConfig;
        mServiceProvider = serviceProvider;
        mActionProvider = actionProvider;
    }

    private static synchronized AlSdkConfiguration instance() {
        if (sInstance == null) {
            sInstance = DaggerAlSdkConfigurationFactory.create().sdkConfiguration();
        }
        return sInstance;
    }

    /**
     * Configures the SDK. The subscription key and the application are required.
     */
    public static void setConfig(AlConfig config) {
        AlObjects.requireNonNull(config, "Config must not be null");
        AlObjects.requireNonNull(config.getSubscriptionKey(), "Subscription key must not be null");
        AlObjects.requireNonNull(config.getApplication(), "Application must not be null");
        final AlImmutableConfig immutableConfig = AlImmutableConfig.copyOf(config);
        updateWorkingConfig(configBuilder -> configBuilder.setUserConfig(immutableConfig));
    }

    public static void updateWorkingConfig(UpdateWorkingConfig update) {
        AlSdkConfiguration configuration = instance();
        synchronized (configuration.mWorkingConfig) {
            update.update(configuration.mWorkingConfig);
        }
    }

    /**
     * The working configuration; throws when the SDK has not been configured.
     */
    public static AlImmutableConfig getConfig() {
        AlImmutableConfig config = instance().mWorkingConfig.getUserConfig();
        if (config == null) {
            throw new AlSdkException(AlErrorCode.SDK_CONFIGURATION_ERROR, "SDK is not configured");
        }
        return config;
    }

    public static boolean isConfigured() {
        return instance().mWorkingConfig.getUserConfig() != null;
    }

    public static AlServiceProvider getServiceProvider() {
        return instance().mServiceProvider;
    }

    public static AlActionProvider getActionProvider() {
        return instance().mActionProvider;
    }
}
