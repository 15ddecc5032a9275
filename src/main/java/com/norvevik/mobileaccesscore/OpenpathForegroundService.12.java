package com.norvevik.mobileaccesscore;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenpathForegroundService extends Service {

  public static String alertChannelId;

  public boolean running = false;
  public LocalBinder binder = new LocalBinder();
  public int rssiThreshold = -80;
  public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;
  public OpenpathMobileAccessCore.OpenpathSdkEventHandler sdkEventHandler;

  public String userAgent;
  public String activeUser = null;
  public HandlerThread bleThread;
  public Handler mainHandler;
  public HandlerThread callbackThread;
  public Handler callbackHandler;

  public KpiTracker eventLogger;

  public SparseArray<ArrayList<Integer>> readerEntryIds = new SparseArray<>();
  public SparseBooleanArray entryEnabled = new SparseBooleanArray();
  public SparseArray<String> entryDescriptions = new SparseArray<>();
  public ArrayList<Integer> pendingIds = new ArrayList<>();
  public SparseArray<String> acuHostNames = new SparseArray<>();

  public CredentialStore certificateStore;

  public String lastEndpoint = "";
  public SparseArray<JSONObject> tokens = new SparseArray<>();
  public BleReaderManager readerManager;
  public ScanWorker motionDetector;
  public MqttConnectionManager mqttClient;
  public boolean hasPendingSync = false;

  public boolean bleScanning = false;
  public HashMap<Integer, String> ipAddresses = new HashMap<>();
  public HashMap<Integer, PendingRequest> bleRequests = new HashMap<>();
  public HashMap<Integer, PendingRequest> wifiRequests = new HashMap<>();
  public HashMap<Integer, PendingRequest> cloudRequests = new HashMap<>();

  public final BroadcastReceiver locationModeReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
      // Any location mode change broadcast re-reports the current location status.
      OpenpathForegroundService.this.reportLocationStatus();
    }
  };

  public ServiceCallback serviceCallback = new ServiceCallback() {};

  public Runnable pendingTask;

  public final void showFailureNotification(String paramString, int paramInt) {
    // The icon is found by resource name at runtime; getIdentifier returns 0 when no such mipmap
    // exists.
    int i = getResources().getIdentifier("ic_notification", "mipmap", getPackageName());
    Notification.Builder localBuilder = new Notification.Builder(this)
      .setContentTitle(getString(R.string.op_unlock_failed_notification_title_text))
      .setContentText(ResponseMessages.buildMessage(getApplicationContext(), paramString, null, false, paramInt))
      .setSmallIcon(i)
      .setStyle(new Notification.BigTextStyle().bigText(ResponseMessages.buildMessage(getApplicationContext(), paramString, Boolean.valueOf(isProvisioningExpired()), true, paramInt)))
      .setAutoCancel(true)
      .setPriority(0);
    // Notification channels exist only from API 26, so the channel id is set only there.
    if (Build.VERSION.SDK_INT >= 26) {
      localBuilder.setChannelId(alertChannelId);
    }

    NotificationManager nm = (NotificationManager)getSystemService("notification");
    if (nm != null) {
      // A fixed id of 0 means only one failure notification is shown at a time and each new
      // failure replaces the last.
      nm.cancel(0);
      nm.notify(0, localBuilder.build());
    }
  }

  public final void sendEvent(String paramString, JSONObject paramJSONObject) {
    try {
      // Envelope shape is {"type": type, "content": {"data": data}}.
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("type", paramString);
      JSONObject localJSONObject2 = new JSONObject();
      localJSONObject2.put("data", paramJSONObject);
      localJSONObject.put("content", localJSONObject2);

      // Events are dropped when no handler is set, and only delivered events are counted;
      // eventLogger must be set whenever eventHandler is.
      if (eventHandler != null) {
        eventLogger.incrementJavascriptEventCount();
        eventHandler.onEvent(localJSONObject);
      }

    } catch (JSONException e) {
      OpenpathLogging.e("json exception", e);
    }
    return;
  }

  public final boolean hasCommandForEntry(int readerId, int entryId) {

    JSONArray localJSONArray;
    if (tokens.get(readerId) != null) {
      try {
        // Looks through token.command for an item whose entryOpal ends in the given entry id, as
        // returned by getLastSegment. A missing token or any JSON error gives false.
        localJSONArray = this.tokens.get(readerId).getJSONObject("token").getJSONArray("command");
        for (int i = 0; i < localJSONArray.length(); i++) {
          if (localJSONArray.getJSONObject(i).has("entryOpal")) {
            if (entryId == Integer.parseInt(getLastSegment(localJSONArray.getJSONObject(i).getString("entryOpal")))) {
              return true;
            }
          }
        }
      } catch (JSONException err) {
        OpenpathLogging.e("json exception", err);
      }
    }
    return false;
  }

  public final boolean hasCertificateChain(CredentialStore.CertificateSource paramCertificateSource) {
    try {
      // False means either no certificates for the active user or a keystore error, which is only
      // logged.
      switch (paramCertificateSource) {
        case USER:
          return certificateStore.listUserCertificates(activeUser).length > 0;
        case AWS:
          return certificateStore.listAwsCertificates(activeUser).length > 0;
        default:
          return false;
      }
    } catch (KeyStoreException | IOException | CertificateException | UnrecoverableKeyException |
             NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException |
             InvalidAlgorithmParameterException | InvalidKeyException e) {
      OpenpathLogging.e("error checking ca chain present", e);
      return false;
    }
  }

  public final void setSdkEventHandler(OpenpathMobileAccessCore.OpenpathSdkEventHandler handler) {
    OpenpathLogging.v("set SDK event handler " + handler);
    // A null handler is ignored, so this method cannot clear an existing handler.
    if (handler != null)
      sdkEventHandler = handler;
  }

  public final class WifiRequest extends HttpApiRequest{
    public int readerId;
    public WifiRequest(int readerId, int requestId, int timeoutMillis) {
      super(requestId, timeoutMillis);

      this.readerId = readerId;

    }

  }

  /**
   * Base for queued API calls; delayMillis holds the timeout and a new request starts active with
   * zero attempts.
   */
  public class PendingRequest {
    public int requestId;
    public int attempts;
    public int delayMillis;
    public int attempts2;
    public boolean active;
    public Runnable timeoutTask;
    public PendingRequest(int requestId, int timeoutMillis) {
      this.requestId = requestId;
      this.delayMillis = timeoutMillis;
      this.active = true;
      this.attempts = 0;
      this.attempts2 = 0;
    }
  }

  public class HttpApiRequest extends PendingRequest {
    public String apiPath;
    public HashMap<String, String> headers;
    public String body;

    public HttpApiRequest(int requestId, int timeoutMillis) {
      super(requestId, timeoutMillis);
    }
  }

  public final class CloudApiRequest extends PendingRequest {
    public String url;
    public JSONObject payload;

    public CloudApiRequest(int requestId, int timeoutMillis) {
      super(requestId, timeoutMillis);
    }

    public String apiPath;
  }

  public final class BleRequest extends HttpApiRequest{
    public int readerId;
    public BleRequest(int readerId, int requestId, int timeoutMillis) {

      super(requestId, timeoutMillis);

      this.readerId = readerId;

    }

  }

  public final class ApiResponse {

    public int statusCode;
    public String body;

    public ApiResponse(int paramInt, String paramString) {
      this.statusCode = paramInt;
      this.body = paramString;
    }

    public final String getBody() {
      return body;
    }

    public final int getStatusCode() {
      return statusCode;
    }
  }

  public final class BatchRequest {
    public int id;
    public ArrayList<PendingRequest> requests;
    public int kind;
    public String address;
    public String name;
    public final Object lock = new Object();

    public BatchRequest(int batchId, String readerName, String readerAddress, int requestKind) {
      this.requests = new ArrayList<>();
      this.id = batchId;
      this.name = readerName;
      this.address = readerAddress;
      this.kind = requestKind;
    }
  }

  public final class BleApiTimeout implements Runnable {
    public int _requestId;

    public BleApiTimeout(int requestId) {
      this._requestId = requestId;
    }

    public void run() {
      BleRequest request = (BleRequest)bleRequests.get(this._requestId);
      if (request != null) {
        // no response after timeout length
        OpenpathLogging.v("ble api " + request.requestId + " " + request.apiPath + " timed out");
        // Removing the entry first means a repeated run of this timeout for the same id does
        // nothing.
        bleRequests.remove(this._requestId);

        ReaderConnection reader = readerManager.getReader(request.readerId);
        // The reader's pending flag is cleared only while it still belongs to this request id, so
        // a newer request on the same reader is left alone.
        if (reader != null && reader.apiRequestPending && this._requestId == reader.apiRequestId) {
          OpenpathLogging.v("reader " + reader.readerId + " api request " + reader.apiRequestId + " canceled");
          reader.apiRequestPending = false;
          reader.apiRequestId = -1;
        }
        completeApiRequest(request, "ble", -1, null);
      }
    }
  }

  public final class WifiApiTask implements Runnable {

    public WifiRequest _request;

    public WifiApiTask(WifiRequest request) {
      this._request = request;
    }

    public void run() {
      long now;

      // create timeout for request
      if (!wifiRequests.containsKey(_request.requestId)) {
        _request.timeoutTask = new WifiApiTimeout(_request.requestId);
        wifiRequests.put(_request.requestId, _request);

        // The timeout is posted only the first time a request id is seen, so a rerun of this task
        // keeps the original deadline. The same delayMillis also bounds the connect and read
        // timeouts below.
        mainHandler.postDelayed(_request.timeoutTask, (long)_request.delayMillis);

        now = System.currentTimeMillis();
      }

      // With no address known for the reader nothing is sent, and the request stays in
      // wifiRequests until WifiApiTimeout completes it with -1.
      String ip = ipAddresses.containsKey(_request.readerId) ? ipAddresses.get(_request.readerId) : null;

      // Find the ip and create reader's ssl context
      OpenpathLogging.v("wifi api with ip " + ip);
      if (ip != null) {
        SSLContext sslContext = sslContextFactory.createContext();
        if (sslContext != null) {
          try {
            // The request is marked inactive before the connection is opened.
            _request.active = false;

            String url;

            if (ip.indexOf(':') < 0){
              url = "https://" + ip + _request.apiPath;
            } else {
              url = "https://[" + ip + "]" + _request.apiPath;
            }

            HttpsURLConnection urlConnection = (HttpsURLConnection) ((URLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection()));
            urlConnection.setConnectTimeout(_request.delayMillis);
            urlConnection.setReadTimeout(_request.delayMillis);
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());

            // Certificate host checks are replaced by HostCertVerifier, which matches the
            // connected address and the peer CN.
            urlConnection.setHostnameVerifier(new HostCertVerifier(_request.readerId, OpenpathForegroundService.this, ip));

            urlConnection.setDoOutput(true);

            urlConnection.setRequestProperty("User-Agent", userAgent);
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Content-Type", "application/json");

            if (_request.headers != null) {
              for (String key : _request.headers.keySet()) {
                urlConnection.setRequestProperty(key, (String) _request.headers.get(key));
              }
            }

            OpenpathLogging.v("wifi api request " + _request.requestId + ":");
            OpenpathLogging.v(url);

            // The body must be set before this task runs; it is logged line by line and sent as
            // the request payload.
            for (String line : ((String) _request.body).split("\n")) {
              OpenpathLogging.v(line);
            }

            OutputStream outputStream = urlConnection.getOutputStream();
            OutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(_request.body.getBytes());
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            int responseCode = urlConnection.getResponseCode();

            // HttpURLConnection throws on getInputStream for status 400 and above, so the error
            // body is read from the error stream instead.
            InputStream stream = responseCode >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(stream);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder stringBuilder = new StringBuilder();

            String line;

            // readLine drops line breaks, so the body reaches completeApiRequest as one joined
            // line.
            while ((line = bufferedReader.readLine()) != null) {
              stringBuilder.append(line);
            }
            bufferedReader.close();

            OpenpathLogging.v("wifi api response:");
            for (String l : stringBuilder.toString().split("\n"))
              OpenpathLogging.v(l);

            // Removed before completing so a WifiApiTimeout that fires later finds no entry and
            // does not complete the request a second time.
            wifiRequests.remove(_request.requestId);
            completeApiRequest(_request, "wifi", responseCode, stringBuilder.toString());
          } catch (IOException err) {
            OpenpathLogging.e("wifi api failed", err);
          }
        }
        else
        {
          OpenpathLogging.e("unable to create ssl context");
          // A status of -1 signals failure, the same value the timeout classes pass.
          completeApiRequest(_request, "wifi", -1, null);
        }
      }
    }
  }

  // Accepts the host only if it is the expected address and the peer certificate's CN matches the stored host name
  public final class HostCertVerifier implements HostnameVerifier {
    public int requestId;
    public String expectedHost;
    public final OpenpathForegroundService service;

    public HostCertVerifier(int requestId, OpenpathForegroundService service, String expectedHost) {
      this.service = service;
      this.requestId = requestId;
      this.expectedHost = expectedHost;
    }

    public boolean verify(String paramString, SSLSession paramSSLSession)
    {
      boolean isValid;
      // Any host other than the address the URL was built from is rejected before the certificate
      // is looked at.
      if(!paramString.equals(this.expectedHost))
      {
        OpenpathLogging.v("could not verify [hostname] = " + paramString);
        isValid = false;
      }
      else
      {
        try {
          String commonName = "";
          // Only the first certificate in the chain is read. The CN is the text after the first
          // '=' of the first attribute starting with "cn=" in any case, e.g. "CN=reader1,O=x"
          // gives "reader1".
          for (String str : paramSSLSession.getPeerCertificateChain()[0].getSubjectDN().getName().split(",")) {
            if (str.toLowerCase().startsWith("cn=")) {
              commonName = str.split("=")[1];
              break;
            }
          }

          // The CN must equal the name stored in acuHostNames under this verifier's id.
          isValid = commonName.equals(service.acuHostNames.get(requestId));

        } catch (SSLPeerUnverifiedException err) {
          OpenpathLogging.e("error verifying host name ", err);
          isValid = false;
        }
      }
      return isValid;
    }
  }

  public final class WifiApiTimeout implements Runnable {
    public int _requestId;

    public WifiApiTimeout(int requestId) {
      this._requestId = requestId;
    }

    public void run() {
      WifiRequest request = (WifiRequest) wifiRequests.get(this._requestId);
      if (request != null) {
        // no response after timeout length
        OpenpathLogging.v("wifi api " + request.requestId + " " + request.apiPath + " timed out");
        wifiRequests.remove(this._requestId);
        completeApiRequest(request, "wifi", -1, null);
      }
    }
  }

  public final class CloudApiTimeout implements Runnable {
    public int _requestId;

    public CloudApiTimeout(int requestId) {
      this._requestId = requestId;
    }

    public void run() {
      CloudApiRequest cloudApiRequest = (CloudApiRequest)cloudRequests.get(this._requestId);
      if (cloudApiRequest != null) {
        // no response after timeout length
        OpenpathLogging.v("cloud api " + cloudApiRequest.requestId + " " + cloudApiRequest.apiPath + " timed out for entry");
        // Same removal-first pattern as the other timeouts, so completion runs once per timeout.
        cloudRequests.remove(this._requestId);
        completeApiRequest(cloudApiRequest, "cloud", -1, null);
      }
    }
  }

  /**
   * Runnable for cancelling a notification by id, e.g. when posted with a delay.
   */
  public final class NotificationCancelTask implements Runnable {
    public int notificationId;

    public NotificationCancelTask(int notificationId) {
      this.notificationId = notificationId;
    }

    public void run() {
      NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
      if (manager != null)
        manager.cancel(notificationId);
    }
  }
}
