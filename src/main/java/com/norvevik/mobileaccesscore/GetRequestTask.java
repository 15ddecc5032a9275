/*
 * Wraps one authorized GET through HeliumClient.sendRequest as a Callable, so an executor can run
 * the network call off the calling thread.
 */
package com.norvevik.mobileaccesscore;

import java.util.concurrent.Callable;

public final class GetRequestTask implements Callable {

    public final HeliumClient api;
    public final String url;
    public final String authToken;

    public GetRequestTask(HeliumClient api, String url, String authToken) {
        this.api = api;
        this.url = url;
        this.authToken = authToken;
    }

    @Override
    public Object call() throws Exception {
        // Any failure, thrown or reported by sendRequest, leaves null.
        HeliumResponse response = null;
        try {
            response = api.sendRequest(url, null, "GET", authToken);
        } catch (Exception ignored) {}
        return response;
    }
}
