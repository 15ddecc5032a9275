/*
 * Logs the result of MQTT subscribe requests; MqttConnectionManager shares one instance across all
 * subscribe calls, and neither outcome changes connection state or retries.
 */
package com.norvevik.mobileaccesscore;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public final class SubscribeListener implements IMqttActionListener {
    @Override
    public final void onSuccess(IMqttToken asyncActionToken) {
        OpenpathLogging.v("mqtt subscribe successful");
    }

    @Override
    public final void onFailure(IMqttToken asyncActionToken,
                          Throwable exception) {
        OpenpathLogging.v("mqtt subscribe failed", exception);
    }
}
