/*
 * Turns the last known location into either a proximity verification token or a list of raw
 * coordinates, and rejects fixes created more than one hour ago. lastLocation is set by the
 * caller, and neither method changes it.
 */
package com.norvevik.mobileaccesscore;

import android.os.Handler;
import android.os.HandlerThread;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.util.ArrayList;

public final class ProximityTokenProvider {

    public TimestampedLocation lastLocation = null;
    public final Object lock = new Object();
    public HandlerThread handlerThread;
    public Handler handler;
    public ResultCallback callback;

    /**
     * proximity verification token built from the last location, or an empty string
     * if there is no location or it is older than an hour
     */
    public String buildVerificationToken(double proximityThreshHold) {

        // 3600000 ms is one hour, measured from when the TimestampedLocation object was created
        // rather than from the fix time.
        if (lastLocation == null
                || System.currentTimeMillis() - lastLocation.createdAt > 3600000) {
            return "";
        }

        ProximityValues prox = new ProximityValues(lastLocation.getLatitude(),
                lastLocation.getLongitude(),
                lastLocation.getAccuracy(),
                proximityThreshHold);

        String constructedAtMillis = String.valueOf(System.currentTimeMillis());
        String token = constructedAtMillis
                + ":" + prox.latitude
                + ":" + prox.longitude;

        // Applies bcrypt with cost factor 8 over "millis:latitude:longitude". The random salt
        // inside the result makes each token differ even for the same input.
        String salt = BCrypt.withDefaults().hashToString(8, token.toCharArray());
        // Produces "ppv1:" + bcrypt string + ":" + millis + ":" + accuracy + ":" + threshold + ":"
        // + precision. Latitude and longitude appear only inside the hash, while the millis value
        // is repeated in clear.
        String hashed = salt
                + ":" + constructedAtMillis
                + ":" + prox.accuracy
                + ":" + prox.threshold
                + ":" + prox.precision;

        return "ppv1" + ":" + hashed;

    }

    /**
     * @return ArrayList GPS coordinates (latitude, longitude, accuracy)
     */
    public ArrayList<Double> getProximityValues() {
        ArrayList<Double> proximity = new ArrayList<>();

        // Unlike buildVerificationToken, this also rejects a fix with accuracy above 500. The
        // result is either empty or holds exactly latitude, longitude and accuracy, in that order.
        if (lastLocation == null
                || (System.currentTimeMillis() - lastLocation.createdAt) > 3600000
                || lastLocation.getAccuracy() > 500) {
            return proximity;
        }

        proximity.add(lastLocation.getLatitude());
        proximity.add(lastLocation.getLongitude());
        proximity.add((double) lastLocation.getAccuracy());

        OpenpathLogging.d("valid prox " + (proximity.size() == 3));

        return proximity;
    }
}
