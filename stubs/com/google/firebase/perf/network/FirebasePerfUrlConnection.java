// Stands in for Firebase Performance Monitoring's FirebasePerfUrlConnection (firebase-perf is not
// served on Maven Central): the wrapper that records network-request metrics. Without the
// performance SDK there is nothing to record, so the connection and stream are the plain ones.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** Returns the connection to use in place of {@code connection}; the caller casts it back. */
    public static Object instrument(Object connection) throws IOException {
        return connection;
    }

    /** Opens a stream to {@code url}, as {@link URL#openStream()} does. */
    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
