/*
 * Builds Helium API URLs, turns maps into JSON bodies and performs HTTPS calls: sendRequest gets a
 * configured connection from openConnection2, writes the optional body, reads the whole reply and
 * returns status and text as a HeliumResponse, or null on any error. The class also serves as a
 * Gson ObjectConstructor and as a BSON Converter for Long values. chacha_permute is a separate
 * routine over 64-byte blocks. There are no fields; every method works on its arguments alone.
 */
package com.norvevik.mobileaccesscore;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.internal.ObjectConstructor;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.bouncycastle.util.Pack;
import org.bson.json.Converter;
import org.bson.json.StrictJsonWriter;
import org.json.JSONObject;

public final class HeliumClient implements ObjectConstructor, Converter {

    /** baseUrl is the user's Helium endpoint (the setup token's "heliumEndpoint"). */
    public static String buildUnprovisionUrl(int orgId, int userId,
                                             int credentialId, String baseUrl) {
        // baseUrl is used as given, so orgId 5, userId 7 and credentialId 9 append
        // "/orgs/5/users/7/credentials/9/unprovisionMobile" directly; a trailing slash in baseUrl
        // would give a double slash.
        String url = baseUrl;
        String path = String.format("/orgs/%d/users/%d/credentials/%d/unprovisionMobile",
                orgId, userId, credentialId);
        url += path;

        return url;
    }

    @Override
    public Object construct() {
        return new LinkedHashMap();
    }

    @Override
    public void convert(Object timestamp, StrictJsonWriter writer) {
        // The value must be a Long, else ClassCastException; its decimal digits are written
        // unquoted, as a JSON number.
        writer.writeNumber(Long.toString((Long)timestamp));
    }

    public static String buildAcusUrl(int orgId, String buildType, String userId, int acusId) {
        String url = "https://api." + buildType + ".access.example";
        String path = String.format("/orgs/%d/users/%s/acus/%d?options=withShadows",
                orgId, userId, acusId);
        url += path;
        return url;
    }

    // convert hashmap request body to json object
    public static JSONObject toJsonObject(HashMap map) {
        JSONObject json = new JSONObject();
        try {
            // A non-String key throws ClassCastException, which the catch logs; entries put before
            // it stay in the returned object.
            for (Object key : map.keySet()) {
                json.put((String)key, map.get(key));
            }
        }
        catch (Exception e) {
            OpenpathLogging.e("error creating request body", e);
        }

        return json;
    }

    public static HeliumResponse sendRequest(String url, JSONObject body, String requestMethod,
                                       String authToken) {
        // Declared outside the try so the finally block can disconnect it.
        HttpsURLConnection connection = null;
        try {
            OpenpathLogging.d("calling helium api " + url);
            connection = openConnection2(url, requestMethod, authToken);

            // openConnection2 enables output only for POST, so a body with another method makes
            // getOutputStream throw and the call return null.
            if (body != null) {
                OutputStream bodyOutputStream = new BufferedOutputStream(connection.getOutputStream());
                bodyOutputStream.write(body.toString().getBytes());
                bodyOutputStream.flush();
                bodyOutputStream.close();
            }

            int responseCode = connection.getResponseCode();
            // Status 400 and above is read from the error stream, because getInputStream throws
            // for those codes; a missing stream, as with no response body, gives a response with
            // empty text.
            InputStream responseInputStream = responseCode >= 400 ?
                    connection.getErrorStream() : connection.getInputStream();
            if (responseInputStream == null) {
                return new HeliumResponse(responseCode, "");
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(responseInputStream));
            String inputLine;
            StringBuilder response = new StringBuilder();
            // readLine drops line breaks, so a multi-line body comes back joined without newlines.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            return new HeliumResponse(responseCode, response.toString());
        }
        catch (Exception e) {
            // Any exception is logged, then the finally block disconnects and the method returns
            // null.
            OpenpathLogging.e("got error calling helium api" + e);
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    /**
     * Sets the method, JSON Accept and Content-Type, the authToken as the whole Authorization
     * value, the default locale's language tag as Accept-Language (e.g. "en-US"), and 10-second
     * connect and read timeouts. An IOException, such as a malformed URL or an unknown method, is
     * printed and null is returned.
     */
    public static HttpsURLConnection openConnection2(
            String urlString, String method, String authToken) {
        HttpsURLConnection connection;
        connection = null;
        try {
            // create url connection
            URL url = new URL(urlString);
            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            // set connection properties
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", authToken);
            String userLocale;
            userLocale = Locale.getDefault().toLanguageTag();
            connection.setRequestProperty("Accept-Language", userLocale);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (method.equals("POST")) {
                connection.setDoOutput(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return connection;
    }

    // applies twelve rounds (six double rounds) of the ChaCha permutation to input, writing the result to output
    public static void chacha_permute(byte[] output, byte[] input) {

        // Reads input[0..63] as 16 little-endian 32-bit words, so input needs at least 64 bytes.
        int[] state = new int[16];
        for (int i = 0; i < 16; i++) {
            state[i] = Pack.littleEndianToInt(input, i * 4);
        }
        int x00 = state[0];
        int x01 = state[1];
        int x02 = state[2];
        int x03 = state[3];
        int x04 = state[4];
        int x05 = state[5];
        int x06 = state[6];
        int x07 = state[7];
        int x08 = state[8];
        int x09 = state[9];
        int x10 = state[10];
        int x11 = state[11];
        int x12 = state[12];
        int x13 = state[13];
        int x14 = state[14];
        int x15 = state[15];
        // Each loop pass does one column round and one diagonal round and subtracts 2, so 12 gives
        // six passes.
        int rounds = 12;
        while (rounds > 0) {
            // column rounds
            x00 += x04; x12 ^= x00; x12 = x12 << 16 | x12 >>> -16;
            x08 += x12; x04 ^= x08; x04 = x04 << 12 | x04 >>> -12;
            x00 += x04; x12 ^= x00; x12 = x12 << 8 | x12 >>> -8;
            x08 += x12; x04 ^= x08; x04 = x04 << 7 | x04 >>> -7;

            x01 += x05; x13 ^= x01; x13 = x13 << 16 | x13 >>> -16;
            x09 += x13; x05 ^= x09; x05 = x05 << 12 | x05 >>> -12;
            x01 += x05; x13 ^= x01; x13 = x13 << 8 | x13 >>> -8;
            x09 += x13; x05 ^= x09; x05 = x05 << 7 | x05 >>> -7;

            x02 += x06; x14 ^= x02; x14 = x14 << 16 | x14 >>> -16;
            x10 += x14; x06 ^= x10; x06 = x06 << 12 | x06 >>> -12;
            x02 += x06; x14 ^= x02; x14 = x14 << 8 | x14 >>> -8;
            x10 += x14; x06 ^= x10; x06 = x06 << 7 | x06 >>> -7;

            x03 += x07; x15 ^= x03; x15 = x15 << 16 | x15 >>> -16;
            x11 += x15; x07 ^= x11; x07 = x07 << 12 | x07 >>> -12;
            x03 += x07; x15 ^= x03; x15 = x15 << 8 | x15 >>> -8;
            x11 += x15; x07 ^= x11; x07 = x07 << 7 | x07 >>> -7;

            // diagonal rounds
            x00 += x05; x15 ^= x00; x15 = x15 << 16 | x15 >>> -16;
            x10 += x15; x05 ^= x10; x05 = x05 << 12 | x05 >>> -12;
            x00 += x05; x15 ^= x00; x15 = x15 << 8 | x15 >>> -8;
            x10 += x15; x05 ^= x10; x05 = x05 << 7 | x05 >>> -7;

            x01 += x06; x12 ^= x01; x12 = x12 << 16 | x12 >>> -16;
            x11 += x12; x06 ^= x11; x06 = x06 << 12 | x06 >>> -12;
            x01 += x06; x12 ^= x01; x12 = x12 << 8 | x12 >>> -8;
            x11 += x12; x06 ^= x11; x06 = x06 << 7 | x06 >>> -7;

            x02 += x07; x13 ^= x02; x13 = x13 << 16 | x13 >>> -16;
            x08 += x13; x07 ^= x08; x07 = x07 << 12 | x07 >>> -12;
            x02 += x07; x13 ^= x02; x13 = x13 << 8 | x13 >>> -8;
            x08 += x13; x07 ^= x08; x07 = x07 << 7 | x07 >>> -7;

            x03 += x04; x14 ^= x03; x14 = x14 << 16 | x14 >>> -16;
            x09 += x14; x04 ^= x09; x04 = x04 << 12 | x04 >>> -12;
            x03 += x04; x14 ^= x03; x14 = x14 << 8 | x14 >>> -8;
            x09 += x14; x04 ^= x09; x04 = x04 << 7 | x04 >>> -7;

            rounds -= 2;
        }
        // The permuted words are stored as they are, without adding back the input words.
        state[0] = x00;
        state[1] = x01;
        state[2] = x02;
        state[3] = x03;
        state[4] = x04;
        state[5] = x05;
        state[6] = x06;
        state[7] = x07;
        state[8] = x08;
        state[9] = x09;
        state[10] = x10;
        state[11] = x11;
        state[12] = x12;
        state[13] = x13;
        state[14] = x14;
        state[15] = x15;
        // Writes 64 bytes little-endian into output; since all input is read first, output may be
        // the same array as input.
        for (int i = 0; i < 16; i++) {
            Pack.intToLittleEndian(state[i], output, i * 4);
        }
    }
}
