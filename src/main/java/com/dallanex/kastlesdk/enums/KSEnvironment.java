package com.dallanex.kastlesdk.enums;

/**
 * The server environment the SDK talks to. It carries the base address of the Kastle cloud
 * service; the host app supplies it (from its own configuration) when it configures the SDK.
 */
public final class KSEnvironment {

    private final String mBaseUrl;

    public KSEnvironment(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    @Override
    public String toString() {
        return "KSEnvironment{" + mBaseUrl + "}";
    }
}
