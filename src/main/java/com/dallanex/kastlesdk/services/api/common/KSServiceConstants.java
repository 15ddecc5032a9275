package com.dallanex.kastlesdk.services.api.common;

/**
 * Constants of the SDK services.
 */
public final class KSServiceConstants {
    private KSServiceConstants() {}

    public enum MethodType {
        GET,
        POST,
        PUT,
        DELETE
    }

    /** Header carrying the resident's security token. */
    public static final String HEADER_SECURITY_TOKEN = "SecurityToken";
    /** Header carrying the device unique id (virtual card id). */
    public static final String HEADER_DEVICE_ID = "DeviceUniqueId";

    public static final int ERROR_NO_NETWORK = 9000;
    public static final int ERROR_SERVER = 9001;
    public static final int ERROR_SERVICE_FAILURE = 9002;
    public static final int ERROR_AUTHENTICATION = 9003;
    public static final int ERROR_INVALID_REQUEST = 9004;
    public static final int ERROR_USER_NOT_REGISTERED = 9013;
}
