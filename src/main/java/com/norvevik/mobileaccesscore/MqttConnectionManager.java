/*
 * Maintains one MQTT connection to an AWS IoT endpoint through a Paho MqttAsyncClient and relays
 * incoming messages and connection state to an MqttListener. connect either uses the active user's
 * certificate socket factory and client id from CredentialStore, or builds a server URI from
 * brokerUrl, the credentials given to updateCredentials and the current time. Every failure, lost
 * connection or disconnect ends in onDisconnected, which closes the client, cancels timers and,
 * while wantConnected is set, posts another connect. All timers and deferred callbacks run on
 * handler, which must be assigned before connecting; stop tears everything down and quits
 * handlerThread.
 */
package com.norvevik.mobileaccesscore;

import android.os.Handler;
import android.os.HandlerThread;

import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.util.StringUtils;
import com.instacart.library.truetime.TrueTime;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import javax.net.SocketFactory;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public final class MqttConnectionManager {
    /**
     * Receives Connected after each successful connect, ConnectionLost from every onDisconnected,
     * and every decoded incoming message.
     */
    public abstract static class MqttListener {
        public abstract void onStateChanged(ConnectionState state);
        public abstract void onMessage(String topic, String message);
    }

    public enum ConnectionState {
        Connected, ConnectionLost
    }

    public String brokerUrl;

    public StaticCredentialsProvider credentials;
    public Region region;
    public String clientPrefix;
    public MqttAsyncClient mqttClient;

    public OpenpathForegroundService service;
    public MqttListener listener;
    public CredentialStore settings;
    public LocationUpdater messageStats;

    // 20 minutes
    private final int keepAliveSeconds = 20 * 60;

    // checkPing is called manually every keepAliveSeconds
    private final int keepAliveRunnableMillis = keepAliveSeconds * 1000;

    // 60 seconds
    private final int mqttExecutionTimeoutMillis = 60 * 1000;

    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * connecting blocks a second connect while one is in flight. wantConnected decides whether
     * onDisconnected schedules another attempt; connect and reconnect set it and disconnect clears
     * it.
     */
    public boolean connecting, wantConnected;
    public final Object lock = new Object();
    /**
     * stop returns immediately unless this is true.
     */
    public boolean running = false;

    public int reconnectDelay = 5 * 1000;
    /**
     * Set by updateCredentials and cleared by stop; without it, connect proceeds only when the
     * active user has an IoT certificate.
     */
    public boolean credentialsUpdated = false;

    public MqttConnectionManager(OpenpathForegroundService service, MqttListener listener, CredentialStore settings) {
        this.service = service;
        this.listener = listener;
        this.settings = settings;
        messageStats = LocationUpdater.instance;
    }

    public IMqttActionListener connectListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            // Both timers posted here are cancelled by onDisconnected, and the listener
            // notification and success count are deferred 200 ms onto handler.
            OpenpathLogging.v("mqtt connect successful");
            connecting = false;
            // reconnectRunnable runs reconnect, which drops a live client and connects again at
            // once, so a connection that stays up is cycled 60,000 ms after it opens.
            handler.postDelayed(reconnectRunnable, mqttExecutionTimeoutMillis);
            handler.postDelayed(keepAliveRunnable, keepAliveRunnableMillis);
            handler.postDelayed(() -> {
                listener.onStateChanged(ConnectionState.Connected);
                messageStats.trackSuccessfulMqttConnection();
            }, 200);
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            OpenpathLogging.e("mqtt connection failed", exception);

            validateMqttConnectError(exception);

            // Failure runs onDisconnected, which schedules the retry if wantConnected is still
            // set.
            handler.postDelayed(() -> {
                onDisconnected();
                messageStats.trackFailedMqttConnection();
            }, 200);
        }
    };

    /**
     * Used only by reconnect. Success and failure both lead to onDisconnected 200 ms later, which
     * with reconnectDelay at 0 connects again immediately.
     */
    public IMqttActionListener disconnectListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            OpenpathLogging.v("mqtt disconnect successful");
            handler.postDelayed(() -> onDisconnected(), 200);
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            OpenpathLogging.v("mqtt disconnect failed");
            handler.postDelayed(() -> onDisconnected(), 200);
        }
    };

    public SubscribeListener subscribeListener = new SubscribeListener();

    /**
     * Accepts a host of exactly five dot-separated labels with iot second, amazonaws fourth and
     * com fifth, or six labels whose sixth is cn. The first and third labels are not checked, and
     * any other shape throws IllegalArgumentException.
     */
    public static void validateEndpoint(String endpoint) {
        String[] sections = endpoint.split("\\.");
        if (sections.length != 5 && sections.length != 6) {
            throw new IllegalArgumentException(
                    "Bad endpoint format.  Expected XXXXXX.iot.[region].amazonaws.com[.cn]");
        }

        // && binds tighter than ||, so the cn test applies only to six-label hosts while the other
        // three tests apply to both lengths.
        if (sections.length == 6 && !"cn".equalsIgnoreCase(sections[5])
                || !"iot".equalsIgnoreCase(sections[1])
                || !"amazonaws".equalsIgnoreCase(sections[3])
                || !"com".equalsIgnoreCase(sections[4])) {
            throw new IllegalArgumentException(
                    "Bad endpoint format.  Expected XXXXXX.iot.[region].amazonaws.com[.cn]");
        }
    }

    /**
     * Publish to a particular MQTT topic
     *
     * @param topic: The topic to publish to
     * @param message: In string format. Ensures that it is sent encoded with UTF-8 charset.
     */
    public final void publish(String topic, String message) {
        // Only the log line is redacted for payloads carrying a PEM certificate field; the full
        // message is still sent.
        String redacted = (!message.isEmpty() && message.contains("\"certificate\":\"-----BEGIN CERTIFICATE-----"))
                ? "message redacted"
                : message;
        OpenpathLogging.v("publish " + topic + " " + redacted);
        // When not connected the message is dropped without error or retry.
        if (isConnected()) {
            // The sent total grows by the string's character count, not its UTF-8 byte count.
            messageStats.setTotalMqttDataSent(messageStats.getTotalMqttDataSent() + message.length());

            try {
                mqttClient.publish(
                        topic,
                        message.getBytes(StringUtils.UTF8),
                        0, // Quality of Service = 0, delivering at most once
                        false // retained=False
                );
            } catch (MqttException e) {
                OpenpathLogging.e("publish error", e);
            }
        }
    }
    public MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            OpenpathLogging.v("mqtt connection lost", cause);
            // Deferring onto handler keeps teardown and reconnection out of the Paho callback.
            handler.postDelayed(() -> onDisconnected(), 200);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // Every exception, including ones thrown by the listener, is logged here instead of
            // propagating back into the Paho client.
            try {
                String content = new String(message.getPayload(), "UTF-8");
                // Like the sent total, counts characters of the decoded string.
                messageStats.setTotalMqttDataReceived(messageStats.getTotalMqttDataReceived() + content.length());

                listener.onMessage(topic, content);
            } catch (UnsupportedEncodingException ex) {
                OpenpathLogging.e("encoding error in mqtt callback", ex);
            } catch (Exception ex) {
                OpenpathLogging.e("error in mqtt callback", ex);
            }
        }
        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            // don't care about the delivery complete event
        }
    };

    /**
     * Reschedules itself every 1,200,000 ms only while connected; once disconnected it stays idle
     * until the next successful connect posts it again.
     */
    public Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            OpenpathLogging.v("keep alive " + isConnected());

            if (isConnected()) {
                try {
                    mqttClient.checkPing(null, null);
                } catch (MqttException e) {
                    OpenpathLogging.e("keep alive exception", e);
                }
                handler.postDelayed(this, keepAliveRunnableMillis);
            }
        }
    };

    /**
     * Held as fixed instances so handler.removeCallbacks can cancel pending posts of them.
     */
    public Runnable connectRunnable = () -> connect();
    public Runnable reconnectRunnable = () -> reconnect();

    public final void stop() {
        synchronized (lock) {
            if (!running) {
                return;
            }
            OpenpathLogging.v("mqtt stop");
            // disconnect clears wantConnected first, so the onDisconnected call below closes the
            // client and cancels timers without scheduling another attempt.
            disconnect();
            onDisconnected();
            clearCredentials();
            // Drops any deferred onDisconnected posts the disconnect queued before the thread is
            // quit, so nothing else runs on it.
            handler.removeCallbacksAndMessages(null);
            handlerThread.quit();
            running = false;
        }
    }

    private void clearCredentials() {
        OpenpathLogging.v("clearCredentials");
        credentialsUpdated = false;
        credentials = null;
    }

    /**
     * Does nothing while a connect is in flight, while connected, or when there is neither an IoT
     * certificate nor updated credentials. wantConnected is set either way, so a later
     * onDisconnected will retry.
     */
    public final synchronized void connect() {
        OpenpathLogging.v("connect");
        wantConnected = true;

        boolean useSocket = settings.hasIotCertificate(service.activeUser);
        if (!connecting && !isConnected() && (credentialsUpdated || useSocket)) {
            // Cancels a pending retry because this attempt replaces it.
            handler.removeCallbacks(connectRunnable);

            // Certificate mode reuses the stored client id; otherwise each attempt uses a new
            // random UUID.
            java.lang.String clientId = (useSocket)
                    ? settings.getClientId(service.activeUser)
                    : UUID.randomUUID().toString();
            if (useSocket) {
                brokerUrl = settings.getBrokerUrl(service.activeUser);
            }

            OpenpathLogging.v("connecting with client id " + clientId + " to " + brokerUrl);

            connecting = true;

            // The part before the first colon is the host, so the :443 appended by
            // updateCredentials is cut off here.
            String endpoint = brokerUrl.split(":")[0];
            validateEndpoint(endpoint);
            // The first label becomes the prefix, the region comes from the third label, and host
            // is rebuilt from the prefix, the region name and the region domain.
            clientPrefix = endpoint.split("\\.")[0];
            region = parseRegion(brokerUrl);

            String host = String.format("%s.iot.%s.%s", clientPrefix, region.getName(), region.getDomain());
            final MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            // Paho's automatic reconnect is off because onDisconnected schedules reconnection
            // itself; a clean session starts each connection without earlier subscriptions.
            options.setKeepAliveInterval(keepAliveSeconds);
            options.setAutomaticReconnect(false);

            if (useSocket) {
                SocketFactory socketFactory = this.settings.getSocketFactory(service.activeUser);
                options.setSocketFactory(socketFactory);
            } else {
                // The device clock is kept when TrueTime initialisation throws IOException;
                // otherwise TrueTime's time goes into the generated URI.
                long now = System.currentTimeMillis();

                try {
                    TrueTime.build()
                            .withServerResponseDelayMax(3000)
                            .initialize();

                    now = TrueTime.now().getTime();
                } catch (IOException e) {
                    OpenpathLogging.v("true time failed to init", e);
                }

                // The generated URI becomes the only entry in the options' server URI list.
                java.lang.String mqttServerUrl = new WebSocketUrlSigner("iotdata")
                        .getSignedUrl(brokerUrl, credentials.getCredentials(), now);
                options.setServerURIs(new String[]{mqttServerUrl});
            }

            try {
                final String brokerUrl = (useSocket && FeatureFlag.ALNP_AWS.isEnabled()) ? "ssl://" : "wss://";
                final String port = ":443";

                // MemoryPersistence keeps in-flight message state in memory only.
                mqttClient = new MqttAsyncClient(brokerUrl + host + port, clientId, new MemoryPersistence());
                mqttClient.setCallback(mqttCallback);

                mqttClient.connect(options, null, connectListener);
                // Statistics updates run on messageStats' own handler.
                messageStats.handler.post(() -> messageStats.trackMqttConnectionAttempt());
            } catch (NullPointerException | MqttException e) {
                OpenpathLogging.e("connect error", e);
                onDisconnected();
            }
        }
    }

    /**
     * Clears wantConnected so no reconnect follows. The call without a listener means a successful
     * disconnect does not run onDisconnected here; stop calls it right after.
     */
    public final synchronized void disconnect() {
        OpenpathLogging.v("disconnect");
        wantConnected = false;
        if (mqttClient != null && isConnected()) {
            try {
                OpenpathLogging.v("disconnecting from mqtt");
                mqttClient.disconnect();
            } catch (MqttException e) {
                OpenpathLogging.e("disconnect error", e);
                onDisconnected();
            }
        } else {
            onDisconnected();
        }
    }

    /**
     * False whenever no client exists, as after onDisconnected has run.
     */
    public final boolean isConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    /**
     * Subscribes at QoS 0 only when connected; otherwise the request is dropped, and the outcome
     * is only logged by subscribeListener.
     */
    public final void subscribe(String topic) {
        OpenpathLogging.v("subscribe " + topic);
        if (isConnected()) {
            try {
                mqttClient.subscribe(topic, 0, null, subscribeListener);
            } catch (MqttException e) {
                OpenpathLogging.e("subscribe error", e);
            }
        }
    }

    /**
     * Shared cleanup reached from every failure and disconnect path. It resets connecting, cancels
     * the three runnables, closes and drops the client, and reports ConnectionLost even if no
     * client existed.
     */
    public final void onDisconnected() {
        OpenpathLogging.v("disconnected");
        messageStats.handler.post(() -> messageStats.trackDisconnectedMqttConnection());
        connecting = false;
        handler.removeCallbacks(reconnectRunnable);
        handler.removeCallbacks(keepAliveRunnable);
        handler.removeCallbacks(connectRunnable);
        if (mqttClient != null) {
            try {
                mqttClient.close();
                mqttClient = null;
            } catch (MqttException e) {
                OpenpathLogging.v("error closing client", e);
            }
        }
        listener.onStateChanged(ConnectionState.ConnectionLost);
        if (wantConnected) {
            OpenpathLogging.v("reconnecting in " + reconnectDelay);
            // reconnectDelay starts at 5000 ms. reconnect() sets it to 0 for one immediate
            // attempt, after which it goes back to 5000 ms.
            if (reconnectDelay == 0) {
                handler.post(connectRunnable);
                reconnectDelay = 5 * 1000;
            } else {
                // Failed attempts keep retrying every 5000 ms; the delay does not grow between
                // failures.
                handler.postDelayed(connectRunnable, reconnectDelay);
            }
        }
    }

    /**
     * Forces a fresh connection. A live client is disconnected asynchronously and
     * disconnectListener brings in onDisconnected 200 ms later; otherwise onDisconnected runs at
     * once and posts connectRunnable immediately.
     */
    public final synchronized void reconnect() {
        OpenpathLogging.v("reconnect");
        reconnectDelay = 0;
        wantConnected = true;
        if (mqttClient != null && isConnected()) {
            try {
                OpenpathLogging.v("disconnecting from mqtt");
                mqttClient.disconnect(null, disconnectListener);
            } catch (MqttException e) {
                OpenpathLogging.e("disconnect error", e);
                onDisconnected();
            }
        } else {
            onDisconnected();
        }
    }

    /**
     * The third label of the host, the [region] part of XXXXXX.iot.[region].amazonaws.com, is
     * looked up with Regions.fromName.
     */
    public static Region parseRegion(String brokerUrlWithPort) {
        String endpoint = brokerUrlWithPort.split(":")[0];
        validateEndpoint(endpoint);
        String conventionalRegionName = endpoint.split("\\.")[2];
        Regions regionEnum = Regions.fromName(conventionalRegionName);
        return Region.getRegion(regionEnum);
    }

    public final void updateCredentials(String brokerUrl, StaticCredentialsProvider credentials) {
        OpenpathLogging.v("updateCredentials");
        // Appending :443 gives brokerUrl a port, which connect and parseRegion cut off again at
        // the first colon.
        this.brokerUrl = brokerUrl + ":443";
        this.credentials = credentials;
        // Lets connect proceed without an IoT certificate until stop clears it.
        credentialsUpdated = true;
    }

    private void validateMqttConnectError(Throwable exception) {
        // the result is not acted upon
        exception.getMessage().toLowerCase().contains("incorrect upgrade");
    }
}
