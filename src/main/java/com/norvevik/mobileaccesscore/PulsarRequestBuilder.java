package com.norvevik.mobileaccesscore;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Builds the Pulsar API requests of a mobile credential (its entry permission tokens and the phone
 * configs of its ACUs) and sends them through HeliumClient. Both lists are paged: the follow-up
 * pages are asked for with the "nextLinkQueryString" of the previous answer.
 */
public final class PulsarRequestBuilder {

    /**
     * Example: credential 7, mobile 9, org 5 and no next link give
     * apiUrl + "/orgs/5/credentials/7/mobiles/9/entryPermissionTokens".
     */
    public static String buildEntryPermissionTokensUrl(int credentialId, int mobileId, int orgId, String apiUrl, String nextLink) {
        return apiUrl + String.format("/orgs/%d/credentials/%d/mobiles/%d/entryPermissionTokens", orgId, credentialId, mobileId)
                + querySuffix(nextLink);
    }

    public static String buildPhoneConfigsUrl(int credentialId, int mobileId, int orgId, String apiUrl, String nextLink) {
        return apiUrl + String.format("/orgs/%d/credentials/%d/mobiles/%d/phoneConfigs", orgId, credentialId, mobileId)
                + querySuffix(nextLink);
    }

    /**
     * The cache headers the phone holds (e.g. If-None-Match with the ETag of the stored tokens) go
     * in the body, so the server can answer with what changed only.
     */
    public static JSONObject entryPermissionTokensBody(HashMap<String, String> headers) {
        return HeliumClient.toJsonObject(headers);
    }

    public static JSONObject phoneConfigsBody(HashMap<String, String> headers) {
        return HeliumClient.toJsonObject(headers);
    }

    // A next link is a query string with or without its leading '?'; an empty one adds nothing.
    private static String querySuffix(String nextLink) {
        if (nextLink == null || nextLink.isEmpty()) {
            return "";
        }
        return nextLink.startsWith("?") ? nextLink : "?" + nextLink;
    }

    /** Posts body with the given token; null when the call fails. */
    public final HeliumResponse post(String url, JSONObject body, String authToken) {
        return HeliumClient.sendRequest(url, body, "POST", authToken);
    }

    public static final class EntryPermissionTokensTask implements Callable<HeliumResponse> {
        public final PulsarRequestBuilder builder;
        public final String url;
        public final JSONObject body;
        public final String authToken;

        public EntryPermissionTokensTask(PulsarRequestBuilder builder, String url, JSONObject body, String authToken) {
            this.builder = builder;
            this.url = url;
            this.body = body;
            this.authToken = authToken;
        }

        @Override
        public HeliumResponse call() {
            return builder.post(url, body, authToken);
        }
    }

    public static final class PhoneConfigsTask implements Callable<HeliumResponse> {
        public final PulsarRequestBuilder builder;
        public final String url;
        public final JSONObject body;
        public final String authToken;

        public PhoneConfigsTask(PulsarRequestBuilder builder, String url, JSONObject body, String authToken) {
            this.builder = builder;
            this.url = url;
            this.body = body;
            this.authToken = authToken;
        }

        @Override
        public HeliumResponse call() {
            return builder.post(url, body, authToken);
        }
    }
}
