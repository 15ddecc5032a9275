/*
 * Stand-in for Twilio Video's com.twilio.video.Room (see Video). A room of a kiosk call: the kiosk
 * that placed the call is in it already, so a connect with a token and a room name reaches
 * Listener.onConnected with the kiosk among getRemoteParticipants(), after which the kiosk's camera
 * track is subscribed (RemoteParticipant.Listener.onVideoTrackSubscribed). A connect without a token
 * or a room name reaches onConnectFailure. disconnect() reaches onDisconnected once. Callbacks run
 * on the looper of the thread that connected (the main looper for a thread without one), as the
 * SDK's do.
 */
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Room {

    public enum State {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    public interface Listener {
        void onConnected(@NonNull Room room);

        void onConnectFailure(@NonNull Room room, @NonNull TwilioException twilioException);

        void onDisconnected(@NonNull Room room, @Nullable TwilioException twilioException);

        void onParticipantConnected(@NonNull Room room, @NonNull RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(@NonNull Room room, @NonNull RemoteParticipant remoteParticipant);
    }

    /** Identity of the kiosk in every stand-in room. */
    public static final String KIOSK_IDENTITY = "kiosk";

    private final ConnectOptions connectOptions;
    private final Listener listener;
    private final Handler handler;
    private final List<RemoteParticipant> remoteParticipants = new ArrayList<>();
    private State state = State.CONNECTING;

    Room(@NonNull ConnectOptions connectOptions, @NonNull Listener listener) {
        this.connectOptions = connectOptions;
        this.listener = listener;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @NonNull
    public String getName() {
        return connectOptions.getRoomName();
    }

    @NonNull
    public synchronized State getState() {
        return state;
    }

    @NonNull
    public synchronized List<RemoteParticipant> getRemoteParticipants() {
        return Collections.unmodifiableList(new ArrayList<>(remoteParticipants));
    }

    /** Leaves the room; the listener hears onDisconnected (without an exception). */
    public void disconnect() {
        synchronized (this) {
            if (state == State.DISCONNECTED) {
                return;
            }
            state = State.DISCONNECTED;
            remoteParticipants.clear();
        }
        handler.post(() -> listener.onDisconnected(this, null));
    }

    /** Stand-in only: the kiosk hangs up; the listener hears onParticipantDisconnected. */
    public void kioskLeaves() {
        RemoteParticipant kiosk = null;
        synchronized (this) {
            for (RemoteParticipant participant : remoteParticipants) {
                if (KIOSK_IDENTITY.equals(participant.getIdentity())) {
                    kiosk = participant;
                }
            }
            if (kiosk == null) {
                return;
            }
            remoteParticipants.remove(kiosk);
        }
        RemoteParticipant left = kiosk;
        handler.post(() -> listener.onParticipantDisconnected(this, left));
    }

    void connect() {
        handler.post(() -> {
            TwilioException failure = null;
            if (connectOptions.getAccessToken().isEmpty()) {
                failure = new TwilioException(TwilioException.ACCESS_TOKEN_INVALID_EXCEPTION,
                        "Invalid Access Token");
            } else if (connectOptions.getRoomName().isEmpty()) {
                failure = new TwilioException(TwilioException.ROOM_NAME_INVALID_EXCEPTION,
                        "Room name is invalid");
            }
            RemoteParticipant kiosk;
            synchronized (this) {
                if (state != State.CONNECTING) {
                    return;
                }
                if (failure != null) {
                    state = State.DISCONNECTED;
                    kiosk = null;
                } else {
                    state = State.CONNECTED;
                    kiosk = new RemoteParticipant(KIOSK_IDENTITY, handler);
                    remoteParticipants.add(kiosk);
                }
            }
            if (kiosk == null) {
                listener.onConnectFailure(this, failure);
                return;
            }
            listener.onConnected(this);
            // The kiosk's camera is subscribed once the room is joined.
            handler.post(() -> {
                if (getState() == State.CONNECTED && getRemoteParticipants().contains(kiosk)) {
                    kiosk.subscribeVideoTrack(new RemoteVideoTrack(KIOSK_IDENTITY + "-camera"));
                }
            });
        });
    }
}
