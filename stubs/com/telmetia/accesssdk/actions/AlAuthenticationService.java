// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.enums.AlErrorCode;
import com.telmetia.accesssdk.exceptions.AlObjects;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the headers that authorise calls to the Telmetia cloud: the app's subscription key
 * (always required) and the user's bearer token when given.
 */
public class AlAuthenticationService {

    public static final String HEADER_SUBSCRIPTION_KEY = "Telmetia-Subscription-Key";
    public static final String HEADER_AUTHORIZATION = "Authorization";

    public Map<String, String> headers(String bearerToken) {
        AlImmutableConfig config = AlSdkConfiguration.getConfig();
        AlObjects.requireNonNull(config.getSubscriptionKey(), "Subscription key must not be null", AlErrorCode.SDK_CONFIGURATION_ERROR);
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_SUBSCRIPTION_KEY, config.getSubscriptionKey().toString());
        if (bearerToken != null && !bearerToken.isEmpty()) {
            headers.put(HEADER_AUTHORIZATION, "Bearer " + bearerToken);
        }
        return headers;
    }
}
