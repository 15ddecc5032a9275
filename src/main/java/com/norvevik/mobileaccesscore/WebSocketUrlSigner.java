/*
 * Builds a presigned wss URL with AWS Signature Version 4: the scope comes from the host's region
 * and the date, the canonical request is hashed into the string to sign, and a key made from a
 * chain of HMACs signs it. The query string is built only once, and that same string is both
 * signed and sent, so the two always match.
 */
package com.norvevik.mobileaccesscore;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSSessionCredentials;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the MQTT-over-WebSocket URL of an AWS IoT endpoint with AWS Signature Version 4 in the
 * query string (GET /mqtt, only the host header signed). A session token is added after the
 * signature, as AWS IoT expects it.
 */
public final class WebSocketUrlSigner {
    private static final String ALGORITHM = "AWS4-HMAC-SHA256";

    public final String serviceName;

    public WebSocketUrlSigner(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * endpoint is the broker host, with or without ":443"; its third dot section is the region
     * ("a1.iot.us-east-1.amazonaws.com" signs for us-east-1). now is the signing time in millis.
     */
    public String getSignedUrl(String endpoint, AWSCredentials credentials, long now) {
        // Removes the four characters ":443" so that the host in the URL is the same as the host
        // header that gets signed.
        String host = endpoint.endsWith(":443") ? endpoint.substring(0, endpoint.length() - 4) : endpoint;
        // An endpoint with fewer than three dot sections throws ArrayIndexOutOfBoundsException.
        String region = host.split("\\.")[2];
        String amzDate = format("yyyyMMdd'T'HHmmss'Z'", now);
        // The first eight characters are the yyyyMMdd part that the scope and the key derivation
        // need.
        String dateStamp = amzDate.substring(0, 8);
        String scope = dateStamp + "/" + region + "/" + serviceName + "/aws4_request";

        // The parameters are kept in alphabetical order, as the canonical query string requires.
        String query = "X-Amz-Algorithm=" + ALGORITHM
                + "&X-Amz-Credential=" + encode(credentials.getAWSAccessKeyId() + "/" + scope)
                + "&X-Amz-Date=" + amzDate
                + "&X-Amz-SignedHeaders=host";
        // Method, path, query, the host header followed by a blank line, the signed header names,
        // and the hash of the empty payload.
        String canonicalRequest = "GET\n/mqtt\n" + query + "\nhost:" + host + "\n\nhost\n" + sha256Hex("");
        String stringToSign = ALGORITHM + "\n" + amzDate + "\n" + scope + "\n" + sha256Hex(canonicalRequest);

        // Each HMAC result becomes the key for the next one: date, then region, then service, then
        // "aws4_request".
        byte[] key = hmac(("AWS4" + credentials.getAWSSecretKey()).getBytes(StandardCharsets.UTF_8), dateStamp);
        key = hmac(key, region);
        key = hmac(key, serviceName);
        key = hmac(key, "aws4_request");
        String signature = hex(hmac(key, stringToSign));

        // The signature is added after signing because it cannot be part of the string it signs.
        String url = "wss://" + host + "/mqtt?" + query + "&X-Amz-Signature=" + signature;
        if (credentials instanceof AWSSessionCredentials) {
            // The token is added after the signature, so it is left out of the signed query.
            url += "&X-Amz-Security-Token=" + encode(((AWSSessionCredentials) credentials).getSessionToken());
        }
        return url;
    }

    private static String format(String pattern, long millis) {
        // Locale.US keeps the digits ASCII, and a new formatter is made on each call.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    // RFC 3986 encoding, as Signature Version 4 requires.
    private static String encode(String value) {
        try {
            // URLEncoder does form encoding, so '+' for a space becomes %20, '*' becomes %2A, and
            // %7E goes back to '~'.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(String value) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF stops negative bytes from sign-extending, so each byte gives
            // exactly two lowercase hex digits.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }
}
