// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

/**
 * The SDK's working configuration; UpdateWorkingConfig callbacks change it.
 */
public class AlMutableSdkConfiguration {
    private AlImmutableConfig userConfig;

    public AlImmutableConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(AlImmutableConfig userConfig) {
        this.userConfig = userConfig;
    }
}
