// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telmetia.accesssdk.enums.AlErrorCode;
import com.telmetia.accesssdk.exceptions.AlSdkException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * JSON over HTTP to the Telmetia cloud service configured in AlConfig.serverUrl. Blocking: call
 * it off the main thread. A non-2xx answer throws AlSdkException(SDK_NETWORK_ERROR) with the
 * answer's "message" when it has one.
 */
final class AlHttpClient {

    private static final int TIMEOUT_MILLIS = 30000;
    private static final Gson GSON = new Gson();

    private AlHttpClient() {}

    static String post(String path, Object body, Map<String, String> headers) {
        String serverUrl = AlSdkConfiguration.getConfig().getServerUrl();
        if (serverUrl == null || serverUrl.isEmpty()) {
            throw new AlSdkException(AlErrorCode.SDK_CONFIGURATION_ERROR, "Telmetia server address is not configured");
        }
        String url = serverUrl.endsWith("/") ? serverUrl + path : serverUrl + "/" + path;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                String message = "HTTP " + status;
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    try (InputStream in = errorStream) {
                        String text = readAll(in);
                        JsonElement element = JsonParser.parseString(text);
                        if (element.isJsonObject()) {
                            JsonObject object = element.getAsJsonObject();
                            if (object.has("message") && !object.get("message").isJsonNull()) {
                                message = object.get("message").getAsString();
                            }
                        }
                    } catch (RuntimeException ignored) {
                        // not JSON: keep the status text
                    }
                }
                throw new AlSdkException(AlErrorCode.SDK_NETWORK_ERROR, message);
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } catch (IOException e) {
            throw new AlSdkException(AlErrorCode.SDK_NETWORK_ERROR, "Unable to reach the Telmetia service: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static <T> T fromJson(String json, Class<T> type) {
        try {
            T value = GSON.fromJson(json, type);
            if (value == null) {
                throw new AlSdkException(AlErrorCode.SDK_NETWORK_ERROR, "Empty answer from the Telmetia service");
            }
            return value;
        } catch (com.google.gson.JsonParseException e) {
            throw new AlSdkException(AlErrorCode.SDK_NETWORK_ERROR, "Unreadable answer from the Telmetia service", e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
