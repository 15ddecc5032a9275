package com.dallanex.kastlesdk.services.api.common;

/**
 * Network settings of the SDK. BASE_URL is set by KSConfigurationManager.configure from the
 * configured environment (and restored by DallanexManager.initialize); it ends with "/".
 */
public final class KSNetworkConfig {
    private KSNetworkConfig() {}

    public static volatile String BASE_URL = "";

    /** Connect and read timeout of every SDK request, in milliseconds. */
    public static final int TIMEOUT_MILLIS = 30000;
}
