/*
 * Each instance performs one HTTP call. execute queues perform on a static cached thread pool
 * shared by every request. perform builds an HttpURLConnection from the provider's URL, method,
 * headers and body, then reads and parses the reply. Each handled outcome is posted to the main
 * looper, so listeners never run on the worker thread. The provider is read on the worker thread,
 * and its getUrl is called again when an error status is logged. The finally block disconnects the
 * connection on every path.
 */
package com.dallanex.kastlesdk.services.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the request a KSRequestProvider describes, with its body as JSON, on a background thread,
 * and parses the JSON answer into the provider's response class. The listeners are called on the
 * main thread: the response listener with the parsed object, the error listener with a KSError
 * (9001 when the server cannot be reached or answers with an HTTP error, 9002 when the answer
 * cannot be read).
 */
public class KSGsonRequest<T, B> {

    private static final String TAG = "KSGsonRequest";
    /**
     * Static, so all requests share one pool that starts threads on demand and reuses idle ones;
     * requests run concurrently and may finish in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final KSRequestProvider<T, B> mRequestProvider;
    private final KSNetworkListener.Response mResponseListener;
    private final KSNetworkListener.Error mErrorListener;
    private final Gson mGson = new Gson();

    public KSGsonRequest(KSRequestProvider<T, B> requestProvider,
                         KSNetworkListener.Response responseListener,
                         KSNetworkListener.Error errorListener) {
        mRequestProvider = requestProvider;
        mResponseListener = responseListener;
        mErrorListener = errorListener;
    }

    /**
     * Returns at once; there is no handle to cancel, and calling it twice sends the request twice.
     */
    public void execute() {
        EXECUTOR.execute(this::perform);
    }

    private void perform() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(mRequestProvider.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(KSNetworkConfig.TIMEOUT_MILLIS);
            connection.setReadTimeout(KSNetworkConfig.TIMEOUT_MILLIS);
            KSServiceConstants.MethodType methodType = mRequestProvider.getMethodType();
            // A null method type falls back to GET; otherwise the enum constant's name becomes the
            // HTTP verb, and a name that setRequestMethod rejects raises ProtocolException, an
            // IOException, which is reported as a server error.
            connection.setRequestMethod(methodType == null ? "GET" : methodType.name());
            connection.setRequestProperty("Accept", "application/json");
            Map<String, String> headers = mRequestProvider.getHeaders();
            if (headers != null) {
                // Provider headers are set after Accept, so a provider entry named Accept replaces
                // it; entries with a null key or value are skipped.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            B body = mRequestProvider.getBody();
            if (body != null && methodType != KSServiceConstants.MethodType.GET) {
                byte[] bytes = mGson.toJson(body).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Fixed-length mode sends Content-Length from the UTF-8 byte count, not the string
                // length, so a body with multi-byte characters still matches what is written.
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            // getResponseCode sends the request and waits for the status, bounded by the connect
            // and read timeouts set above.
            int status = connection.getResponseCode();
            // Only 2xx continues: 200 or 204 go on to parsing, while 304 or 404 are logged and
            // reported as errors without reading the body.
            if (status < 200 || status >= 300) {
                KSLogger.i(null, TAG, "HTTP " + status + " from " + mRequestProvider.getUrl());
                deliverError(Utils.prepareError(KSServiceConstants.ERROR_SERVER, "Server error (HTTP " + status + ")"));
                return;
            }
            String json;
            try (InputStream in = connection.getInputStream()) {
                json = readAll(in);
            }
            // Gson returns null for an empty body, so a 204 with no content ends as a service
            // failure rather than a response.
            T response = mGson.fromJson(json, mRequestProvider.getResponseClass());
            if (response == null) {
                deliverError(Utils.prepareError(KSServiceConstants.ERROR_SERVICE_FAILURE));
                return;
            }
            deliverResponse(response);
        } catch (JsonSyntaxException e) {
            KSLogger.exception(null, TAG, e);
            deliverError(Utils.prepareError(KSServiceConstants.ERROR_SERVICE_FAILURE));
        } catch (IOException | RuntimeException e) {
            KSLogger.exception(null, TAG, e);
            deliverError(Utils.prepareError(KSServiceConstants.ERROR_SERVER));
        } finally {
            // Runs on every path, including the early returns after an error status or a null
            // parse.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Collects the whole stream before decoding, so a multi-byte UTF-8 character split across two
     * 4096-byte chunks is still decoded correctly.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private void deliverResponse(final T response) {
        // Posting to the main looper means the listener runs after perform has returned and the
        // connection is closed; the parsed object is already complete by then.
        new Handler(Looper.getMainLooper()).post(() -> mResponseListener.onResponse(response));
    }

    private void deliverError(final KSError error) {
        new Handler(Looper.getMainLooper()).post(() -> mErrorListener.onError(error));
    }
}
