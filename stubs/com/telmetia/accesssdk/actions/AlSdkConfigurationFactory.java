// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

/**
 * Builds the SDK's configuration object graph.
 */
public interface AlSdkConfigurationFactory {
    AlSdkConfiguration sdkConfiguration();
}
