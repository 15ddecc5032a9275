/*
 * Blocking wrappers for the cloud HTTP calls. Each method builds a URL and a JSON body and submits
 * one task to a new single-thread executor whose thread has top priority. It then waits on get()
 * and shuts the executor down in finally. Any exception is logged and turns into a null result.
 * downloadFile is the exception to this pattern: it copies a URL's content into app-private
 * storage and throws OpenpathTermsOfUseException on I/O failure.
 */
package com.norvevik.mobileaccesscore;

import android.os.Handler;
import android.os.HandlerThread;

import com.amazonaws.util.IOUtils;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

public final class CloudApiClient {
    public final Object lock = new Object();
    public HandlerThread handlerThread;
    public Handler handler;

    /**
     * Every thread it makes gets the same fixed name. Priority 10 is Thread.MAX_PRIORITY.
     */
    public final class NamedThreadFactory implements ThreadFactory {
        public final String threadName;

        public NamedThreadFactory(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable, threadName);
            t.setPriority(10);
            return t;
        }
    }

    /**
     * nextLink is passed to the URL builder along with the ids. The call returns null on any
     * build, submit or execution failure.
     */
    public final HeliumResponse getEntryPermissionTokens(String apiUrl, int credentialId,
                                                    int mobileId, int orgId, HashMap<String, String> headers, String accessToken, String nextLink) {
        String urlString;
        HeliumResponse response;
        try {
            PulsarRequestBuilder builder = new PulsarRequestBuilder();
            urlString = PulsarRequestBuilder.buildEntryPermissionTokensUrl(credentialId, mobileId, orgId, apiUrl, nextLink);
            JSONObject body = PulsarRequestBuilder.entryPermissionTokensBody(headers);
            ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("pulsar_api"));
            try {
                // get() blocks the caller until the task ends. ExecutionException and
                // InterruptedException land in the outer catch and yield null.
                response = executor.submit(new PulsarRequestBuilder.EntryPermissionTokensTask(builder, urlString, body, accessToken)).get();
            } finally {
                // Shutdown runs even when get throws, so the executor's thread always ends after
                // its one task.
                executor.shutdown();
            }
        } catch (Exception e) {
            OpenpathLogging.e("got error pulsarGetEntryPermissionTokens", e);
            response = null;
        }
        return response;
    }

    /**
     * Same blocking pattern as getEntryPermissionTokens, with the phone-configs URL, body and
     * task.
     */
    public final HeliumResponse getPhoneConfigs(String apiUrl, int credentialId, int mobileId, int orgId, HashMap<String, String> headers, String accessToken, String nextLink) {
        try {
            PulsarRequestBuilder builder = new PulsarRequestBuilder();
            String str = PulsarRequestBuilder.buildPhoneConfigsUrl(credentialId, mobileId, orgId, apiUrl, nextLink);
            JSONObject body = PulsarRequestBuilder.phoneConfigsBody(headers);
            ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("pulsar_api"));
            HeliumResponse result;
            try {
                result = executor.submit(new PulsarRequestBuilder.PhoneConfigsTask(builder, str, body, accessToken)).get();
            } finally {
                executor.shutdown();
            }
            return result;
        } catch (Exception e) {
            OpenpathLogging.e("got error pulsarGetPhoneConfigs", e);
            return null;
        }
    }

    /**
     * Sends a GET built from region, acuId, password and environment; email goes to the task
     * itself.
     */
    public final HeliumResponse describeAcu(int region, int environment, String acuId, String password, String email) {
        try {
            HeliumClient client = new HeliumClient();
            String url = HeliumClient.buildAcusUrl(region, acuId, password, environment);
            ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("helium_api"));
            GetRequestTask task = new GetRequestTask(client, url, email);
            HeliumResponse response;
            try {
                response = (HeliumResponse) executor.submit(task).get();
            } finally {
                executor.shutdown();
            }
            return response;
        } catch (Exception e) {
            OpenpathLogging.e("got error describeAcu", e);
            return null;
        }
    }

    /**
     * Unprovisions the mobile credential at the user's Helium endpoint. The body carries only
     * mobileId. Blocks until the call completes and returns null on any failure.
     */
    public final HeliumResponse uprovisionUser(String heliumEndpoint, int orgId, int userId, int credentialId, int mobileId, String apiToken) {
        try {
            HeliumClient client = new HeliumClient();
            String url = HeliumClient.buildUnprovisionUrl(orgId, userId, credentialId, heliumEndpoint);
            HashMap<String, Integer> body = new HashMap<>();
            body.put("mobileId", mobileId);
            JSONObject json = HeliumClient.toJsonObject(body);
            ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("helium_api"));
            PostJsonTask task = new PostJsonTask(client, url, json, apiToken);
            HeliumResponse response;
            try {
                response = (HeliumResponse) executor.submit(task).get();
            } finally {
                executor.shutdown();
            }
            return response;
        } catch (Exception e) {
            OpenpathLogging.e("got error uprovisionUser", e);
            return null;
        }
    }

    public final HeliumResponse checkSignedTerms(int identityId, String domain, String token) {
        String url;
        HeliumClient heliumClient;
        HeliumResponse response;
        try {
            heliumClient = new HeliumClient();
            // domain becomes one label of the host name, and identityId is formatted as a decimal
            // path segment.
            url = "https://helium." + domain + ".accesscloud.example"
                    + String.format("/identities/%d/termsAgreements/checkSigned", identityId);
            HashMap<String, Integer> map = new HashMap<>();
            // The body is always this fixed applicationId of 1; callers cannot change it.
            map.put("applicationId", 1);
            JSONObject json = HeliumClient.toJsonObject(map);
            ExecutorService executorService = Executors.newSingleThreadExecutor(new NamedThreadFactory("helium_api"));
            PostJsonTask task = new PostJsonTask(heliumClient, url, json, token);
            try {
                response = (HeliumResponse) executorService.submit(task).get();
            } finally {
                executorService.shutdown();
            }
        } catch (Exception e) {
            OpenpathLogging.e("got error checkSignedTerms", e);
            response = null;
        }
        return response;
    }

    /**
     * tenantSegment fills the place that checkSignedTerms gives to its token when building
     * PostJsonTask.
     */
    public final HeliumResponse signTerms(int identityId, String tenantUrlSegment, String tenantSegment, int version) {
        try {
            HeliumClient client = new HeliumClient();
            String url = "https://helium." + tenantUrlSegment + ".accesscloud.example" + String.format("/identities/%d/termsAgreements/sign", identityId);
            HashMap<String, Integer> body = new HashMap<>();
            // The body carries only the terms version id.
            body.put("termsVersionId", version);
            JSONObject json = HeliumClient.toJsonObject(body);
            ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("helium_api"));
            PostJsonTask task = new PostJsonTask(client, url, json, tenantSegment);
            HeliumResponse response;
            try {
                response = (HeliumResponse) executor.submit(task).get();
            } finally {
                executor.shutdown();
            }
            return response;
        } catch (Exception e) {
            OpenpathLogging.e("got error signTerms", e);
            return null;
        }
    }

    public final String downloadFile(OpenpathForegroundService service, URL url) throws OpenpathTermsOfUseException {
        try {
            String externalForm = url.toExternalForm();
            // 47 is '/', so the file name is the text after the last slash, e.g.
            // ".../docs/terms.pdf" gives "terms.pdf". A URL ending in '/' gives an empty name.
            String fileName = externalForm.substring(externalForm.lastIndexOf(47) + 1);
            String absolutePath = new File(service.getFilesDir(), fileName).getAbsolutePath();
            // Mode 0 is Context.MODE_PRIVATE, which overwrites any file of the same name. Both
            // streams close even if the copy fails.
            try (InputStream input = FirebasePerfUrlConnection.openStream(url);
                 FileOutputStream output = service.openFileOutput(fileName, 0)) {
                IOUtils.copy(input, output);
            }
            return absolutePath;
        } catch (IOException e) {
            OpenpathLogging.e("got error at downloadFile " + url + ": " + e.getMessage());
            // Only IOException is mapped; the cause is logged but not attached, and runtime
            // exceptions pass through unchanged.
            throw new OpenpathTermsOfUseException("Failed to download file");
        }
    }
}
