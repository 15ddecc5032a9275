package com.dallanex.kastlesdk;

/**
 * Resource ids of the Kastle SDK. The SDK's strings are part of the app's resources
 * (res/values/kastle_strings.xml), so these fields point at the app's generated ids.
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int error_touring_ble_data_write = com.garlero.riseliving.R.string.error_touring_ble_data_write;
        public static final int error_touring_authentication_failure = com.garlero.riseliving.R.string.error_touring_authentication_failure;
        public static final int error_touring_connection_failure = com.garlero.riseliving.R.string.error_touring_connection_failure;
        public static final int error_touring_service_not_found = com.garlero.riseliving.R.string.error_touring_service_not_found;
        public static final int error_touring_reader_rejected = com.garlero.riseliving.R.string.error_touring_reader_rejected;
        public static final int notification_error_telmetia_unlock_failure = com.garlero.riseliving.R.string.notification_error_telmetia_unlock_failure;
        public static final int notification_error_telmetia_fetch_Rights_Failed = com.garlero.riseliving.R.string.notification_error_telmetia_fetch_Rights_Failed;
        public static final int notification_error_telmetia_fetch_Payload_Failed = com.garlero.riseliving.R.string.notification_error_telmetia_fetch_Payload_Failed;
        public static final int notification_error_telmetia_send_Payload_Failed = com.garlero.riseliving.R.string.notification_error_telmetia_send_Payload_Failed;
        public static final int notification_error_telmetia_payload_access_failed = com.garlero.riseliving.R.string.notification_error_telmetia_payload_access_failed;
        public static final int notification_error_telmetia_payload_idle = com.garlero.riseliving.R.string.notification_error_telmetia_payload_idle;
        public static final int notification_error_telmetia_payload_timeout = com.garlero.riseliving.R.string.notification_error_telmetia_payload_timeout;
    }
}
