/*
 * Callable that performs one authorized JSON POST via HeliumClient.sendRequest, so the request can
 * run on an executor thread and its HeliumResponse be read from the Future.
 */
package com.norvevik.mobileaccesscore;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class PostJsonTaskCopy implements Callable {

    public final HeliumClient api;
    public final String url;
    public final JSONObject body;
    public final String authToken;

    public PostJsonTaskCopy(HeliumClient api, String url, JSONObject body, String authToken) {
        this.api = api;
        this.url = url;
        this.body = body;
        this.authToken = authToken;
    }

    @Override
    public Object call() throws Exception {
        // Null here means the request failed.
        HeliumResponse response = null;
        try {
            response = api.sendRequest(url, body, "POST", authToken);
        } catch (Exception ignored) {}
        return response;
    }
}
